/*
 * Carries the inputs of the access-code page and writes them to a Parcel so they can pass through
 * fragment arguments. writeToParcel and createFromParcel must agree on field order and encoding,
 * so adding or reordering a field means changing both.
 */
package net.pellania.loginflow.view_domain.page.access_code

import android.os.Parcel
import android.os.Parcelable

data class AccessCodeArgs(
    val authBaseUrl: String,
    val email: String,
    val personId: Int,
    val region: Int?,
    val canGoBack: Boolean,
    val needsSecretRequest: Boolean,
    val phoneNumber: String?,
    val firstFactor: FirstFactor?,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authBaseUrl)
        dest.writeString(email)
        dest.writeInt(personId)
        // A nullable region is written as a presence flag followed by the value, so 5 becomes 1
        // then 5, and null becomes a single 0.
        if (region != null) {
            dest.writeInt(1)
            dest.writeInt(region)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (canGoBack) 1 else 0)
        dest.writeInt(if (needsSecretRequest) 1 else 0)
        dest.writeString(phoneNumber)
        dest.writeParcelable(firstFactor, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AccessCodeArgs> {
        /**
         * Fields are read in the order writeToParcel wrote them, and the two non-null assertions
         * rely on both strings having been written non-null.
         */
        override fun createFromParcel(parcel: Parcel) = AccessCodeArgs(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readParcelable(AccessCodeArgs::class.java.classLoader),
        )

        override fun newArray(size: Int): Array<AccessCodeArgs?> = arrayOfNulls(size)
    }
}
