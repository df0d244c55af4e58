/*
 * Turns a FileWithNotes from the data layer into the parcelable LibraryFileWithNotesEntry used by
 * the file screen. It splits the name into base and extension, resolves owners through the persons
 * map, and builds a version list from the notes.
 */
package net.pellania.androidclient.newdesign.library.library_file

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.library.data.FileWithNotes

object LibraryFileEntryMapper {

    fun createFileEntry(newFile: FileWithNotes, projects: List<Project>, persons: HashMap<Int, Person>): LibraryFileWithNotesEntry {
        // The split point is the last dot, so "report.v2.pdf" gives name "report.v2" and postFix
        // ".pdf". With no dot the point is the name length, which gives the whole name and an
        // empty postFix.
        val dotPos = if (newFile.name.lastIndexOf('.') != -1)
            newFile.name.lastIndexOf('.') else newFile.name.length

        // The description comes from the last note. An id missing from the persons map yields a
        // new Person built from the id alone.
        return LibraryFileWithNotesEntry(
            id = newFile.id,
            name = newFile.name.substring(0, dotPos),
            size = newFile.size,
            postFix = newFile.name.substring(dotPos, newFile.name.length),
            description = newFile.notes?.lastOrNull()?.description ?: "",
            hasPreview = newFile.hasPreview,
            owner = persons[newFile.personId] ?: Person(newFile.personId),
            versionList = mapVersions(newFile, persons),
            projectList = projects,
            url = newFile.url,
            canEdit = newFile.canEdit
        )
    }

    private fun mapVersions(newFile: FileWithNotes, persons: HashMap<Int, Person>): ArrayList<LibraryFileVersionEntry> {
        val list = ArrayList<LibraryFileVersionEntry>()
        newFile.notes?.forEachIndexed { index, versionEntry ->
            val owner = persons[versionEntry.personId]
            val person = owner ?: Person(versionEntry.personId)
            // Notes without a createDate are dropped, but the version number still comes from the
            // index in the full list. With three notes, indices 0, 1 and 2 get versions 3, 2 and
            // 1, so a skipped note leaves a gap.
            if (versionEntry.createDate != null) {
                list.add(
                    LibraryFileVersionEntry(
                        version = newFile.notes!!.size - index,
                        size = versionEntry.fileSize,
                        hasPreview = versionEntry.hasPreview,
                        person = person,
                        url = versionEntry.url,
                        date = TimeHelper.getFileDateText(versionEntry.createDate ?: Calendar.getInstance()).capitalize()
                    )
                )
            }
        }
        return list
    }
}
