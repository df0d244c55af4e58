/*
 * Carries the auth base URL and code into the activate-code fragment, which stores them with
 * setArgs and reads them back with getArgs.
 */
package net.pellania.loginflow.view_domain.page.activate_code

import android.os.Parcel
import android.os.Parcelable

data class ActivateCodeArgs(
    val authBaseUrl: String,
    val code: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel: URL first, then code.
        dest.writeString(authBaseUrl)
        dest.writeString(code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivateCodeArgs> =
            object : Parcelable.Creator<ActivateCodeArgs> {
                override fun createFromParcel(parcel: Parcel) =
                    ActivateCodeArgs(parcel.readString()!!, parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<ActivateCodeArgs?>(size)
            }
    }
}
