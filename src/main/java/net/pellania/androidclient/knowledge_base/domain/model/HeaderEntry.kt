/*
 * Holds a numbered header with its title and nesting depth, and lets Android write it to a Parcel
 * and rebuild it from one.
 */
package net.pellania.androidclient.knowledge_base.domain.model

import android.os.Parcel
import android.os.Parcelable

data class HeaderEntry(
    val number: Int,
    val title: String,
    val depth: Int
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(number)
        dest.writeString(title)
        dest.writeInt(depth)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeaderEntry> =
            object : Parcelable.Creator<HeaderEntry> {

                // Reads the fields in the order writeToParcel writes them (number, title, depth);
                // a null title stops the read at !!.
                override fun createFromParcel(parcel: Parcel) =
                    HeaderEntry(parcel.readInt(), parcel.readString()!!, parcel.readInt())

                override fun newArray(size: Int): Array<HeaderEntry?> = arrayOfNulls(size)
            }
    }
}
