/*
 * Carries an auth base URL and a code between screens by writing both strings to a Parcel and
 * rebuilding them through the CREATOR companion in the same order.
 */
package net.pellania.loginflow.view_domain.page.signin_code

import android.os.Parcel
import android.os.Parcelable

data class SignInCodeArgs(

    val authBaseUrl: String,

    val code: String
): Parcelable {

    companion object CREATOR : Parcelable.Creator<SignInCodeArgs> {
        override fun createFromParcel(parcel: Parcel): SignInCodeArgs {
            // Reads must follow the writeToParcel order, and a null string fails the non-null
            // assertion.
            return SignInCodeArgs(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SignInCodeArgs?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authBaseUrl)
        dest.writeString(code)
    }
}
