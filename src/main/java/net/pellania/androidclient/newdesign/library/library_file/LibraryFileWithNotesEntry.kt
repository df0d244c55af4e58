/*
 * Parcelable model of a library file with its versions and linked projects. The write and read
 * sides must stay in lockstep: first the scalar fields, then the owner as Serializable, then a
 * count-prefixed run of version entries, then a count-prefixed run of projects, and last the URL
 * and edit flag.
 */
package net.pellania.androidclient.newdesign.library.library_file

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable
import java.util.ArrayList

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Project

class LibraryFileWithNotesEntry(val id: Int,
                                val name: String,
                                val size: Int,
                                val postFix: String,
                                val description: String,
                                val hasPreview: Boolean,
                                val owner: Person,
                                val versionList: ArrayList<LibraryFileVersionEntry>,
                                val projectList: List<Project>,
                                val url: String,
                                val canEdit: Boolean):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(name)
            writeInt(size)
            writeString(postFix)
            writeString(description)
            writeInt(if (hasPreview) 1 else 0)
            writeSerializable(owner)
            // The count goes first so the reader knows how many entries to pull. Each version
            // writes its fields inline through its own writeToParcel, with no size or marker
            // around it.
            writeInt(versionList.size)
            versionList.forEach { it.writeToParcel(dest, flags) }
            writeInt(projectList.size)
            // Each Project is written as a separate Serializable after the count.
            projectList.forEach { writeSerializable(it) }
            writeString(url)
            writeInt(if (canEdit) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<LibraryFileWithNotesEntry> {
        override fun createFromParcel(source: Parcel): LibraryFileWithNotesEntry {
            return source.run {
                LibraryFileWithNotesEntry(
                    id = readInt(),
                    name = readString()!!,
                    size = readInt(),
                    postFix = readString()!!,
                    description = readString()!!,
                    hasPreview = (readInt() != 0),
                    owner = readSerializable() as Person,
                    versionList = readInt().let { count ->
                        ArrayList<LibraryFileVersionEntry>(count).apply {
                            // Each nested read uses the same parcel through this@run, so it moves
                            // the shared read position exactly past one version's fields.
                            repeat(count) { add(LibraryFileVersionEntry.CREATOR.createFromParcel(this@run)) }
                        }
                    },
                    projectList = readInt().let { count ->
                        ArrayList<Serializable>(count).run {
                            // Elements are read back as plain Serializable in the order they were
                            // written.
                            repeat(count) { add(readSerializable()) }
                            // This cast checks no element, so the list holds whatever objects the
                            // writer serialized.
                            this as List<Project>
                        }
                    },
                    url = readString()!!,
                    canEdit = readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<LibraryFileWithNotesEntry?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryFileWithNotesEntry> = Creator()
    }
}
