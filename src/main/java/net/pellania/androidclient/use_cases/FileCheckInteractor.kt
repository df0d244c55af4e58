/*
 * Answers whether an account has pending sync events, push notes or a given task. It reads the
 * CacheController when that is initialized and otherwise falls back to files under the data
 * directory. The disk checks look only at directory listings and the start of a JSON file, without
 * loading full content.
 */
package net.pellania.androidclient.use_cases

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonToken
import java.io.File
import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Task
import net.pellania.androidclient.newdesign.account.DirManager
import net.pellania.androidclient.service.CacheController

private const val TAG = "FileCheckInteractor"

class FileCheckInteractor @Inject constructor(
    private val jsonFactory: JsonFactory,
    private val dirManager: DirManager,
    private val cc: CacheController
) {
    /**
     * проверяет в файлах (если кэш еще не честали или еще не инициализирвоали) и в кэше
     * @return true, если есть синкивенты или новые пуш ноут
     */
    fun hasSyncEventsOrPushNotes(): Boolean {
        return if(cc.isInitialized()){
            val syncEvents = cc.syncEvents
            syncEvents.size != 0
                    || cc.pushNotesList.isNotEmpty()
                    || cc.announcementPushNoteList.isNotEmpty()
        }else {
            if (hasSyncEventsOnDisk(dirManager.dataDir))
                return true

            // A missing or malformed push notes file makes the parser throw; this is logged and
            // treated as having no notes.
            try {
                hasPushNotesOnDisk(dirManager.dataDir, jsonFactory)
            } catch (e: Exception) {
                _L.w(TAG, e, "hasSyncEventsOrPushNotes")
                false
            }
        }
    }

    /**
     * Проверить на диске событий синхронизации
     * @return `true`, если имеются события синхронизации на диске
     */
    fun hasSyncEventsOnDisk(userDataDir: File): Boolean {
        val syncEvents = arrayOf(
            "/syncevents/deltask/",
            "/syncevents/newtask/",
            "/syncevents/newnote/",
            "/syncevents/readtask/",
            "/syncevents/queue/"
        )
        for (path in syncEvents) {
            // File.list() returns null for a missing directory or a read error, which counts as no
            // events here.
            val list = File(userDataDir.toString() + path).list()
            if (list != null && list.size != 0) return true
        }
        return false
    }

    @Throws(Exception::class)
    fun hasPushNotesOnDisk(userDataDir: File, jsonFactory: JsonFactory): Boolean {
        val parser = jsonFactory.createParser(File(userDataDir.toString() + "/pushnoteslist"))
        try {
            // Only a file starting {"notes":[ with at least one element passes; {"notes":[]}, or
            // an object whose first field is not notes, returns false.
            if (parser.nextToken() != JsonToken.START_OBJECT) return false
            if (parser.nextToken() == JsonToken.END_OBJECT) return false
            if ("notes" != parser.currentName) return false
            if (parser.nextToken() != JsonToken.START_ARRAY) return false
            if (parser.nextToken() == JsonToken.END_ARRAY) return false
            return true
        } finally {
            // Closes the parser on every early return and on exceptions.
            parser.close()
        }
    }

    fun hasTaskOnDisk(dataDir: File, taskId: Long): Boolean {
        // Only checks that the task file exists, not its contents.
        val taskFile = Task.getFile4Id(dataDir, taskId)
        return taskFile.exists()
    }
}
