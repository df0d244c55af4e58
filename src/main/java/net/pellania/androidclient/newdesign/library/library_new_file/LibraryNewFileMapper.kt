/*
 * Builds LibraryNewFileEntry objects for the three modes the presenter handles, tagging each with
 * an integer state whose values must equal the presenter's own constants. Create entries start
 * blank or from a chosen file name. New-version entries carry only the existing file id. Edit
 * entries copy the existing file's name, postfix, description and projects.
 */
package net.pellania.androidclient.newdesign.library.library_new_file

import net.pellania.androidclient.data.Project
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileWithNotesEntry

object LibraryNewFileMapper {

    private const val STATE_CREATE = 0
    private const val STATE_EDIT = 1
    private const val STATE_NEW_VERSION = 2

    fun createEmptyAddFileEntry(): LibraryNewFileEntry {
        return LibraryNewFileEntry(
            state = STATE_CREATE)
    }

    fun createAddFileEntry(
        fileName: String,
        description: String,
        selectedProjects: ArrayList<Project>
    ): LibraryNewFileEntry {
        val fileNameAndPostfix: Array<String> = getFileNameAndPostfix(fileName)

        return LibraryNewFileEntry(
            fullFileName = fileName,
            fileName = fileNameAndPostfix[0],
            postFix = fileNameAndPostfix[1],
            description = description,
            selectedProjects = selectedProjects,
            state = STATE_CREATE)
    }

    fun createNewVersionFileEntry(
        fileEntry: LibraryFileWithNotesEntry
    ): LibraryNewFileEntry {
        return LibraryNewFileEntry(
            fileId = fileEntry.id,
            state = STATE_NEW_VERSION
        )
    }

    fun createEditFileEntry(
        fileEntry: LibraryFileWithNotesEntry
    ): LibraryNewFileEntry {
        // The project list is copied into a new ArrayList, so later changes to the entry's list
        // leave the source entry's list untouched.
        return LibraryNewFileEntry(
            fileId = fileEntry.id,
            fileName = fileEntry.name,
            postFix = fileEntry.postFix,
            description = fileEntry.description,
            selectedProjects = ArrayList(fileEntry.projectList),
            state = STATE_EDIT)
    }

    /**
     * Splits at the last dot and keeps the dot in the postfix, e.g. "report.tar.gz" gives
     * "report.tar" and ".gz", while ".env" gives an empty name and ".env".
     */
    fun getFileNameAndPostfix(fileName: String): Array<String> {
        val pointIndex: Int = fileName.lastIndexOf('.')
        // A name without an extension has an empty postfix
        if (pointIndex < 0) return arrayOf(fileName, "")
        return arrayOf(fileName.substring(0, pointIndex), fileName.substring(pointIndex))
    }
}
