/*
 * Builds LibraryFileAttachment objects from a LibraryFileWithNotesEntry, either for the current
 * file or for one version from its history, and checks file extensions against fixed lists. A
 * non-empty entry url marks an external reference whose url is used unchanged. Otherwise the
 * attachment url starts as the numeric id, and history versions append their version number to it.
 */
package net.pellania.androidclient.newdesign.library

import net.pellania.androidclient.newdesign.library.library_file.LibraryFileWithNotesEntry

object LibraryHelper {

    private val availablePdfPreviewTypes = arrayListOf(".pdf", ".docx", ".doc", ".xlsx")

    private val supportedImageExtensions = arrayListOf(".jpeg", ".png", ".gif", ".jpg")

    //return file attachment for history expansion
    fun getFileAttachmentForVersion(version: Int, currentEntry: LibraryFileWithNotesEntry): LibraryFileAttachment {
        //history order [3,2,1]
        val entry = currentEntry.versionList[currentEntry.versionList.size - version]

        val libraryFileAttachment = getFileAttachment(currentEntry)

        // The entry was read at index size minus version: with three versions, version 1 reads
        // index 2, the last element.
        libraryFileAttachment.version = entry.version
        // Example: name a, postFix .pdf and version 2 give a_v2.pdf.
        libraryFileAttachment.name = currentEntry.name + "_v" + version + currentEntry.postFix

        if (currentEntry.url.isNotEmpty()) {
            libraryFileAttachment.url = entry.url
            libraryFileAttachment.isReference = true
        } else {

            libraryFileAttachment.size = entry.size
            // Example: url 5 with entry version 2 becomes 5/2.
            libraryFileAttachment.url = libraryFileAttachment.url + "/" + entry.version
        }

        return libraryFileAttachment
    }

    fun getFileAttachment(currentEntry: LibraryFileWithNotesEntry): LibraryFileAttachment {
        val fileAttachment = LibraryFileAttachment()

        fileAttachment.id = currentEntry.id

        fileAttachment.name = currentEntry.name + currentEntry.postFix
        if (currentEntry.url.isNotEmpty()) {
            //external file
            fileAttachment.url = currentEntry.url
            fileAttachment.isReference = true
        } else {
            //native library file
            fileAttachment.size = currentEntry.size
            fileAttachment.url = currentEntry.id.toString()
            // A PDF preview needs both the entry's preview flag and a postfix from the preview
            // list.
            fileAttachment.hasPreviewPdf = if (currentEntry.hasPreview) checkPostfixForPdfPreview(currentEntry.postFix) else false
            fileAttachment.isPdf = currentEntry.postFix == ".pdf"
        }

        return fileAttachment
    }

    /**
     * Matching is exact and case-sensitive, so .PDF does not match.
     */
    fun checkPostfixForPdfPreview(postfix: String): Boolean {
        return availablePdfPreviewTypes.contains(postfix)
    }

    fun checkPostFixForImage(postfix: String): Boolean {
        return supportedImageExtensions.contains(postfix)
    }
}
