/*
 * Carries the auth base URL and the recaptcha key into the recaptcha page as a Parcelable, written
 * and read by hand.
 */
package net.pellania.loginflow.view_domain.page.recapthca

import android.os.Parcel
import android.os.Parcelable

data class RecaptchaArgs(
    val authBaseUrl: String,
    val recaptchaKey: String,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RecaptchaArgs> {
        override fun createFromParcel(parcel: Parcel): RecaptchaArgs {
            // Strings are read in the same order writeToParcel writes them, and a null string
            // makes !! throw.
            return RecaptchaArgs(parcel.readString()!!, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RecaptchaArgs?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authBaseUrl)
        parcel.writeString(recaptchaKey)
    }
}
