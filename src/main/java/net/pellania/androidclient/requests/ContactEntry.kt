/*
 * Carries one contact's email, names, admin flag and id between Android components as a
 * Parcelable; the parcel constructor and writeToParcel must handle the fields in the same order.
 */
package net.pellania.androidclient.requests

import android.os.Parcel
import android.os.Parcelable

data class ContactEntry @JvmOverloads constructor(val email: String,
                        val firstName: String = "",
                        val lastName: String = "",
                        val isAdmin: Boolean = false,
                        val id: Int = 0) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readByte() != 0.toByte(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        // Stored as a single byte, 1 or 0; reading treats any nonzero byte as true.
        parcel.writeByte(if (isAdmin) 1 else 0)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it.
     */
    companion object CREATOR : Parcelable.Creator<ContactEntry> {
        fun createFromContact(contact: Contact) : ContactEntry {
            return ContactEntry(contact.email, contact.firstName, contact.lastName, false, contact.id)
        }

        override fun createFromParcel(parcel: Parcel): ContactEntry {
            return ContactEntry(parcel)
        }

        override fun newArray(size: Int): Array<ContactEntry?> {
            return arrayOfNulls(size)
        }
    }
}
