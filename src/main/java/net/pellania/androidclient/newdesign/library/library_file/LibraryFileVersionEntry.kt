/*
 * Parcelable value for one version row of a library file: number, size, preview flag, author, URL
 * and preformatted date text. writeToParcel and Creator must handle the fields in the same order,
 * because a Parcel is read back strictly in sequence.
 */
package net.pellania.androidclient.newdesign.library.library_file

import android.os.Parcel
import android.os.Parcelable

import net.pellania.androidclient.data.Person

data class LibraryFileVersionEntry(val version: Int,
                                   val size: Int,
                                   val hasPreview: Boolean,
                                   val person: Person,
                                   val url: String,
                                   val date: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(version)
            writeInt(size)
            // Booleans travel as ints, 1 for true and 0 for false, and the reader treats any
            // non-zero value as true.
            writeInt(if (hasPreview) 1 else 0)
            writeSerializable(person)
            writeString(url)
            writeString(date)
        }
    }

    class Creator : Parcelable.Creator<LibraryFileVersionEntry> {
        override fun createFromParcel(source: Parcel): LibraryFileVersionEntry {
            return source.run {
                // Both strings are forced non-null, so a parcel holding a null url or date throws
                // on read.
                LibraryFileVersionEntry(
                    version = readInt(),
                    size = readInt(),
                    hasPreview = readInt() != 0,
                    person = readSerializable() as Person,
                    url = readString()!!,
                    date = readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<LibraryFileVersionEntry?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryFileVersionEntry> = Creator()
    }
}
