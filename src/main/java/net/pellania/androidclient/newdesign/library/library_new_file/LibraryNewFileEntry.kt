/*
 * Holds the form data for adding, editing or versioning a library file and passes it between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order. The project list is written as a
 * count followed by each Project as a Serializable. The static CREATOR field is what the platform
 * looks up to rebuild an instance.
 */
package net.pellania.androidclient.newdesign.library.library_new_file

import android.os.Parcel
import android.os.Parcelable

import net.pellania.androidclient.data.Project

data class LibraryNewFileEntry(
    var fileId: Int = 0,
    var fullFileName: String = "",
    var fullFilePath: String = "",
    var fileName: String = "",
    var postFix: String = "",
    var description: String = "",
    var selectedProjects: ArrayList<Project> = ArrayList(0),
    val state: Int
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(fileId)
        dest.writeString(fullFileName)
        dest.writeString(fullFilePath)
        dest.writeString(fileName)
        dest.writeString(postFix)
        dest.writeString(description)
        // The size goes first so createFromParcel knows how many Serializable reads to make; an
        // empty list writes just 0.
        dest.writeInt(selectedProjects.size)
        for (project in selectedProjects) {
            dest.writeSerializable(project)
        }
        // state is written after every project, so it has to be read after them too.
        dest.writeInt(state)
    }

    class Creator : Parcelable.Creator<LibraryNewFileEntry> {
        override fun createFromParcel(parcel: Parcel): LibraryNewFileEntry {
            val fileId: Int = parcel.readInt()
            // These assertions hold for parcels from writeToParcel, because every String field is
            // non-nullable; a null string at any of these positions throws.
            val fullFileName: String = parcel.readString()!!
            val fullFilePath: String = parcel.readString()!!
            val fileName: String = parcel.readString()!!
            val postFix: String = parcel.readString()!!
            val description: String = parcel.readString()!!
            val projectListSize: Int = parcel.readInt()
            val projectList: ArrayList<Project> = ArrayList(projectListSize)
            for (i in 0 until projectListSize) {
                projectList.add(parcel.readSerializable() as Project)
            }
            val state: Int = parcel.readInt()

            return LibraryNewFileEntry(
                fileId, fullFileName, fullFilePath, fileName, postFix, description, projectList, state
            )
        }

        override fun newArray(size: Int): Array<LibraryNewFileEntry?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryNewFileEntry> = Creator()
    }
}
