/*
 * Runs the sync request, first uploading any pending attachment files from the cache.
 * obtainResponse refuses to run unless the cache controller is initialized. When the cache reports
 * files for upload, it uploads them one by one on the calling thread, and only then hands the
 * request to the inherited sync. syncFilesUpload walks the cache's files-for-upload map, picks a
 * file name for each attachment, and sends the file through the connection manager. After a
 * successful upload it stores the returned GUID on the map key, marks the attachment uploaded and
 * writes the key's mapped value back to the cache. A failed upload is logged and skipped, so the
 * sync still goes ahead.
 */
package net.pellania.androidclient.network.requests.sync

import com.fasterxml.jackson.core.JsonFactory

import java.io.IOException
import java.util.regex.Pattern

import javax.inject.Inject

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.common.dagger.OldClient
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.api.data.RestApiBaseImpl
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase
import net.pellania.common.core.account.AccountKey

import okhttp3.OkHttpClient

class SyncApi @Inject constructor(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController,
    @OldClient okHttpClient: OkHttpClient,
    private val cm: ConnectionManager,
    jFactory: JsonFactory,
    pm: PreferencesManager,
    updateUnreadCountBadgeUseCase: UpdateUnreadCountBadgeUseCase,
    broadcaster: Broadcaster,
    tlcFactory: TaskListCalculatorFactory,
    tcFactory: TaskCalculatorFactory,
    cookieStore: CookieStore
) : RestApiBaseImpl<SyncRequest>(
    accountKey,
    RequestQueueItem.Type.Sync,
    cc,
    ac,
    okHttpClient,
    jFactory,
    pm,
    updateUnreadCountBadgeUseCase,
    broadcaster,
    tlcFactory,
    tcFactory,
    cookieStore
) {

    @Throws(IOException::class)
    override fun obtainResponse(request: SyncRequest): GeneralParseResult {

        _L.i(TAG, "SyncThread")
        if (!cc.isInitialized) {
            _L.d(TAG, "SyncThread.handleMessage: cache controller is not initialized")
            // An uninitialized cache aborts the call before any upload or sync is attempted.
            throw IllegalArgumentException("Cache not initialized for $accountKey")
        }
        val hasFiles = cc.hasFilesForUpload()
        _L.d(TAG, "SyncThread.handleMessage, hasFiles: %b", hasFiles)
        if (hasFiles) {
            _L.d(TAG, "SyncThread.handleMessageHave, starting files upload")
            // The uploads block here, so the sync request goes out only after every pending upload
            // has been tried.
            syncFilesUpload()
        }
        _L.v(TAG, "SyncThread.handleMessage, startSync")
        return super.obtainResponse(request)
    }

    private fun syncFilesUpload() {
        _L.clearTag(FILES_UPLOAD_TAG)
        _L.D(TAG, FILES_UPLOAD_TAG, "syncFilesUpload start")
        val map = cc.filesForUpload
        _L.D(TAG, FILES_UPLOAD_TAG, "Files to upload: %d", map.size)

        val pattern = Pattern.compile(".*/(.+)$")
        for (key in map.keys) {
            // Map keys with no attachment are left in the cache untouched.
            if (key.attach == null) {
                continue
            }
            val attach = key.attach
            _L.V(TAG, FILES_UPLOAD_TAG, "  ...upload: file: \"%s\", tid: %d, nid: %d", attach.filePath, attach.taskId, attach.noteId)
            val filename: String
            // A non-empty stored file name wins over anything taken from the path.
            if (attach.fileName != null && attach.fileName.isNotEmpty()) {
                filename = attach.fileName
            } else {
                // Fall back to the last path segment of the file
                val matcher = pattern.matcher(attach.filePath)
                filename = if (matcher.find()) {
                    matcher.group(1)
                } else {
                    "Picture.jpg"
                }
            }
            _L.V(TAG, "syncFilesUpload", "  ...upload: starting file[%s]: (%s) %s, isEncrypted: %s", attach.fileType, filename, attach.filePath)
            // The returned GUID is kept on the map key itself, and a null result means the upload
            // failed.
            key.guid = cm.sendUploadFile(accountKey, attach.filePath, filename)
            if (key.guid == null) {
                _L.W(TAG, "syncFilesUpload", "  ...upload: uploading failed, GUID is null")
                // On failure the attachment is not marked uploaded and its cache entry is not
                // updated.
                continue
            }
            _L.D(TAG, "syncFilesUpload", "  ...upload: done")
            attach.uploaded = true
            // The value mapped to this key is written back to the cache after the attachment's
            // uploaded flag is set, so the stored event reflects the completed upload.
            cc.updateSyncEvent(map[key])
        }
        _L.D(TAG, FILES_UPLOAD_TAG, "syncFilesUpload end")
    }

    companion object {
        private const val TAG = "SyncApi"
        private const val FILES_UPLOAD_TAG = "FilesUpload"
    }
}
