/*
 * Carries the success-page arguments between Android components as a Parcelable; writeToParcel
 * writes the fields in a fixed sequence and CREATOR reads them back in that same sequence, so any
 * field change must update both sides together.
 */
package net.pellania.loginflow.view_domain.page.successful_signup

import android.os.Parcel
import android.os.Parcelable

data class SuccessfulSignupArgs(
    val authBaseUrl: String,
    val personId: Int,
    val region: Int?,
    val inviteLink: String,
    val expirationDate: Long?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authBaseUrl)
        dest.writeInt(personId)
        // Nullable values are preceded by a flag: 0 for null, 1 when a value follows
        if (region == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(region)
        }
        dest.writeString(inviteLink)
        if (expirationDate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(expirationDate)
        }
    }

    companion object CREATOR : Parcelable.Creator<SuccessfulSignupArgs> {
        /**
         * Each read mirrors a write: for region 5 the parcel holds flag 1 then 5, so the flag is
         * read first and the value only when it is nonzero; a 0 flag yields null with no further
         * read.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            SuccessfulSignupArgs(
                readString()!!,
                readInt(),
                if (readInt() == 0) null else readInt(),
                readString()!!,
                if (readInt() == 0) null else readLong()
            )
        }

        override fun newArray(size: Int): Array<SuccessfulSignupArgs?> = arrayOfNulls(size)
    }
}
