/*
 * Wraps one email string as a Parcelable, written and read back as a single string field.
 */
package net.pellania.loginflow.view_domain.page.create_org

import android.os.Parcel
import android.os.Parcelable

data class CreateOrgArgs(val email: String) : Parcelable {
    /**
     * Must read fields in writeToParcel's order; throws if the stored string is null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through this CREATOR name.
     */
    companion object CREATOR : Parcelable.Creator<CreateOrgArgs> {
        override fun createFromParcel(parcel: Parcel): CreateOrgArgs {
            return CreateOrgArgs(parcel)
        }

        override fun newArray(size: Int): Array<CreateOrgArgs?> {
            return arrayOfNulls(size)
        }
    }
}
