/*
 * Identifies an account by user id and base domain, and it can be serialized by Gson through the
 * annotated names or passed as an Android Parcelable.
 */
package net.pellania.common.core.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AccountKey(

    @SerializedName("userId")
    val userId: Int,

    @SerializedName("baseDomain")
    val baseDomain: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel holds the int followed by the string, and createFromParcel reads them back in
     * that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(baseDomain)
    }

    companion object CREATOR : Parcelable.Creator<AccountKey> {
        override fun createFromParcel(parcel: Parcel): AccountKey {
            return AccountKey(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AccountKey?> {
            return arrayOfNulls(size)
        }
    }
}
