/*
 * Push-note list whose cache file is the announcements path appended as text to the base
 * directory.
 */
package net.pellania.androidclient.data

import java.io.File

class AnnouncementPushNoteList : PushNotesList() {
    override fun getFile(baseCacheDirectory: File?) = File(baseCacheDirectory.toString()+ ANNOUNCEMENTS_FILE_PATH)

    companion object {
        const val ANNOUNCEMENTS_FILE_PATH = "/announcementpushnoteslist"
    }
}
