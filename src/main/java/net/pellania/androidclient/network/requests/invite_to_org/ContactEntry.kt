/*
 * Holds a contact's email, names, admin flag and id in a form that can cross Android components as
 * a Parcelable. The fields are written to the parcel in a fixed order, and the parcel constructor
 * reads them back in that same order. The CREATOR companion rebuilds entries from parcels and from
 * parsed Contact objects.
 */
package net.pellania.androidclient.network.requests.invite_to_org

import android.os.Parcel
import android.os.Parcelable

data class ContactEntry @JvmOverloads constructor(val email: String,
                        val firstName: String = "",
                        val lastName: String = "",
                        val isAdmin: Boolean = false,
                        val id: Int = 0) : Parcelable {

    /**
     * The read order must match writeToParcel exactly. A null string read here throws because of
     * the non-null assertions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        // The flag is stored as the byte 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(if (isAdmin) 1 else 0)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactEntry> {
        override fun createFromParcel(parcel: Parcel): ContactEntry {
            return ContactEntry(parcel)
        }

        override fun newArray(size: Int): Array<ContactEntry?> {
            return arrayOfNulls(size)
        }

        /**
         * Gives the same result as Contact.toContactEntry, with isAdmin set to false.
         */
        fun createFromContact(contact: Contact): ContactEntry {
            return ContactEntry(contact.email, contact.firstName, contact.lastName, false, contact.id)
        }
    }
}
