/*
 * Rows of the library list: a Caption heads a group and carries its item count, and a File
 * describes one document.
 */
package net.pellania.androidclient.newdesign.library.library_list

sealed class LibraryEntry {

    /**
     * Data-class equality is what the differ's content check compares.
     */
    data class Caption(val name: String, val size: Int) : LibraryEntry()

    data class File(
        val fileId: Long,
        var hasPreview: Boolean,
        val name: String = "",
        val personId: Int,
        val authorName: String,
        val projectIds: List<Int>,
        val size: Long,
        val versionCount: Int,
        val canEdit: Boolean,
        val date: String = ""
    ) : LibraryEntry()

}
