/*
 * Carries the invite link in a Parcelable. writeToParcel writes the single string and
 * createFromParcel reads it back in the same order, so the fragment can get it back from its
 * arguments.
 */
package net.pellania.loginflow.view_domain.page.invite

import android.os.Parcel
import android.os.Parcelable

data class InviteArgs(val inviteLink: String) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InviteArgs> {
        override fun createFromParcel(parcel: Parcel): InviteArgs {
            // inviteLink is a non-null String, so writeToParcel always writes a value and the !!
            // only holds for parcels it wrote.
            return InviteArgs(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InviteArgs?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(inviteLink)
    }
}
