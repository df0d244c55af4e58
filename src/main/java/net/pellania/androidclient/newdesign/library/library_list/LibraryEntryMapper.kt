/*
 * Flattens file groups into the adapter's row list. Each group becomes its Caption followed by one
 * File per item, in input order, with the author name looked up for each file through persons.
 */
package net.pellania.androidclient.newdesign.library.library_list

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.library.data.FileGroup
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

object LibraryEntryMapper {

    fun map(
        files: List<FileGroup>,
        persons: HashMap<Int, Person>,
    ): List<LibraryEntry> {
        val getPersonName: (personId: Int) -> String = { personId ->
            persons[personId].let {
                if (it == null) {
                    // A person missing from persons yields the unknown-user text with the id
                    // appended; for id 42 the result is that text followed by 42.
                    ResourceUtils.string(R.string.nd_unknown_user_name) + personId
                } else {
                    "${it.firstName} ${it.lastName}"
                }
            }
        }

        val map = mutableListOf<LibraryEntry>()
        files.forEach { tg -> map.addAll(createEntryFromTaskGroup(tg, getPersonName)) }
        return map
    }

    private fun createEntryFromTaskGroup(
        tg: FileGroup,
        personName: (personId: Int) -> String,
    ): List<LibraryEntry> {
        // size counts the group's items, so an empty group still yields a caption with size 0 and
        // no file rows.
        val caption = LibraryEntry.Caption(tg.caption, tg.fileGroupItems.size)
        val files = tg.fileGroupItems.map {
            // The date text from TimeHelper has its first letter upper-cased by capitalize before
            // it is stored.
            LibraryEntry.File(
                fileId = it.fileId,
                hasPreview = it.hasPreview,
                name = it.name,
                personId = it.personId,
                authorName = personName(it.personId),
                projectIds = it.projectIds,
                size = it.size,
                versionCount = it.versionCount,
                canEdit = it.canEdit,
                date = TimeHelper.getFileDateText(it.date).capitalize()
            )
        }
        return mutableListOf<LibraryEntry>().apply {
            add(caption)
            addAll(files)
        }
    }

}
