/*
 * Turns files chosen in a picker result into attachment entries for an ExternalFilesView. Content
 * from the app's own provider is attached directly. Content from other authorities is first copied
 * on an IO thread into a timestamped temp file, with entries reported as the copy starts, succeeds
 * or fails. Entries produced while no view is attached wait in pendingAttaches until onViewReady
 * delivers them, or onViewCleared deletes their temp files. Running copies are tracked by temp
 * file path in a synchronized map of cancellation signals, which retry and cancel clicks consult;
 * onlySuccessModeEnabled suppresses placeholder and failure entries and is the only mode in which
 * cancelling acts.
 */
package net.pellania.androidclient.newdesign.external_files

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.CancellationSignal
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Attach
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.helpers.MediaHelper.AttachEntry
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.resources.R

class ExternalFilePresenter(
        private val contentResolver: ContentResolver,
        private val imageProvider: ImageProvider,
        private val onlySuccessModeEnabled: Boolean,
        private val dirManagerTemp: DirManagerTemp
)
    : PresenterBase<ExternalFilesView>() {

    companion object {
        private const val TAG = "ExternalFilePresenter"
        private const val GOOGLE_DRIVE_AUTHORITY = "com.google.android.apps.docs"
    }

    /**
     * Holds entries made while mView is null; addAttach fills it and onViewReady drains it in
     * insertion order.
     */
    private val pendingAttaches = mutableListOf<AttachEntry>()
    /**
     * Keyed by temp file path. It is written on the IO thread inside copyExternalFile and read or
     * removed on the main thread, so every access goes through the synchronized helpers below.
     */
    private val cancellationSignals = HashMap<String, CancellationSignal>()

    override fun onViewReady(view: ExternalFilesView) {
        super.onViewReady(view)
        // Post pending attaches to the new view (if any)
        for (attach in pendingAttaches) {
            view.addNewAttach(attach)
        }
        // Cleared so the same entries are not posted again to a later view.
        pendingAttaches.clear()
    }

    override fun onViewCleared() {
        for (attach in pendingAttaches) {
            // Only files in the temp folder are deleted; entries that point at provider content
            // have no local copy to remove.
            if (dirManagerTemp.isTempFile(attach.localUri)) {
                val file = File(attach.path)
                file.delete()
            }
        }
        super.onViewCleared()
    }

    fun onNewAttachReceived(requestCode: Int, resultCode: Int, intent: Intent?, context: Context) {
        // Only the file picker request codes are handled here
        if (requestCode != 1
                && requestCode != 2) {
            return
        }

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (intent == null) {
            return
        }

        val clipData = intent.clipData
        val uri = intent.data

        // A multi-selection result carries its items in clipData, which takes precedence over
        // intent.data. Each item goes through handleAttach on its own, so one bad item does not
        // stop the rest.
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val item = clipData.getItemAt(i)
                val currentUri = item.uri
                handleAttach(currentUri, intent.flags, context)
            }
        } else if (uri != null) {
            handleAttach(uri, intent.flags, context)
        }
    }

    /**
     * Returns true when a retry was started for a failed copy; always false when
     * onlySuccessModeEnabled is set, as that mode shows no failed entries.
     */
    fun onRetryClick(attach: AttachEntry): Boolean {
        if (onlySuccessModeEnabled) {
            return false
        }
        // Only copied files can be retried; an entry for the app's own provider content never has
        // a temp file.
        if (!dirManagerTemp.isTempFile(attach.localUri)) {
            return false
        }

        // Status 2: copying failed
        if (attach.status == 2) {
            val newAttach = AttachEntry.createTempAttachEntry(attach.name, attach.localUri, attach.externalUri,
                    1, imageProvider, false)
            // The entry is re-posted with status 1, the status a fresh copy starts with, before
            // checking whether a copy is still running.
            addAttach(newAttach)

            // A signal still registered for this path means a copy is in flight, so no second copy
            // is started on the same file.
            if (getCancellationSignal(attach.path) != null) return true

            val tempFile = File(attach.path)
            // The partial output of the failed copy is removed and the copy restarts into the same
            // path, so the entry's localUri stays valid.
            tempFile.delete()
            copyExternalFile(attach.name, Uri.parse(attach.externalUri), tempFile)
            return true
        }

        return false
    }

    fun onCancelLoadingClick(localPath: String?) {
        if (localPath == null) {
            return
        }

        if (!onlySuccessModeEnabled) {
            // The click is ignored unless onlySuccessModeEnabled is set.
            return
        }

        cancelCopy(localPath)
    }

    private fun handleAttach(uri: Uri, intentFlags: Int, context: Context) {
        val contentUri: Uri
        try {
            // A uri that cannot be turned into a content uri is logged and dropped without telling
            // the view.
            contentUri = IntentHelper.toContentUri(uri, context)
        } catch (err: IllegalArgumentException) {
            _L.w(TAG, err, "handleAttachFileIntent: cannot provide content uri for file, uri: %s", uri)
            return
        }

        var fileName = IntentHelper.getFileName(contentUri, contentResolver)

        if (fileName == null) {
            // Cannot get file name
            mView?.showToast(R.string.nd_invalid_file_path_toast)
            return
        }

        // File size validation
        if (IntentHelper.isMoreThanMaxSize(contentUri, contentResolver)) {
            mView?.showToast(R.string.nd_file_size_limit_exceeded_toast)
            return
        }

        // Files of other providers are copied to a temp file first
        if (isExternalFile(contentUri)) {
            val tempFile = createTempFile(fileName!!)
            // With onlySuccessModeEnabled the placeholder is skipped, and the user sees an entry
            // only once the copy succeeds.
            if (!onlySuccessModeEnabled) {
                val newAttach = AttachEntry.createTempAttachEntry(
                        fileName,
                        Uri.fromFile(tempFile).toString(),
                        contentUri.toString(),
                        1,
                        imageProvider,
                        false)
                addAttach(newAttach)
            }

            copyExternalFile(fileName, contentUri, tempFile)
        } else {
            // Create an AttachEntry for internal file
            addAttach(AttachEntry.create(fileName, contentUri.toString(), Attach.Type.File, imageProvider)!!)
        }
    }

    private fun isExternalFile(externalUri: Uri): Boolean {
        val authority = externalUri.authority
        if (authority == null) {
            return false
        }

        // Any authority not starting with the app's provider prefix counts as external. A uri
        // without an authority is treated as internal and attached without copying.
        return !authority.startsWith("net.pellania.androidclient.provider")
    }

    private fun addAttach(attach: AttachEntry) {
        // Queued while no view is attached; see onViewReady.
        if (mView == null) {
            pendingAttaches.add(attach)
        } else {
            mView?.addNewAttach(attach)
        }
    }

    private fun copyExternalFile(fileName: String, externalUri: Uri, tempFile: File) {
        // Copy the external file to the temp storage in the background
        addDisposable(
                Single.fromCallable {
                    val cancellationSignal = CancellationSignal()
                    // Registered on the IO thread before the copy begins, so onRetryClick and
                    // onCancelLoadingClick can find the running copy by its temp path.
                    putCancellationSignal(tempFile.path, cancellationSignal)
                    copyFile(externalUri, tempFile, cancellationSignal)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success posts a status 0 entry that points at the temp file and keeps the
                    // source uri for later retries.
                    val newAttach = AttachEntry.createTempAttachEntry(
                            fileName,
                            Uri.fromFile(tempFile).toString(),
                            externalUri.toString(),
                            0,
                            imageProvider,
                            false)
                    addAttach(newAttach)
                    // Called here to drop the map entry for this path, so a later retry is not
                    // mistaken for a running copy.
                    cancelCopy(tempFile.path)
                }, { error ->
                    _L.w(TAG, error, "saveExternalFile, copy file failed. File name: %s, uri: %s",
                            fileName, externalUri)

                    // A status 2 entry is what onRetryClick accepts. With onlySuccessModeEnabled
                    // the failure is only logged.
                    if (!onlySuccessModeEnabled) {
                        val newAttach = AttachEntry.createTempAttachEntry(
                                fileName,
                                Uri.fromFile(tempFile).toString(),
                                externalUri.toString(),
                                2,
                                imageProvider,
                                false)
                        addAttach(newAttach)
                    }
                    cancelCopy(tempFile.path)
                })
        )
    }

    @Throws(IOException::class)
    private fun copyFile(uri: Uri, tempFile: File, cancellationSignal: CancellationSignal) {
        // If openInputStream throws, the exception reaches the error callback of copyExternalFile.
        // The use blocks close both streams whether or not the loop finishes.
        val inputStream = contentResolver.openInputStream(uri)
        inputStream.use {
            val outputStream = FileOutputStream(tempFile)
            outputStream.use {
                // Copies in 1024-byte chunks and checks the signal between chunks, so a cancel
                // takes effect within one chunk. The loop ends when read returns -1 at end of
                // stream.
                val buffer = ByteArray(1024)
                var len: Int = inputStream!!.read(buffer)
                while (len > 0) {
                    if (cancellationSignal.isCanceled) {
                        tempFile.delete()
                        break
                    }
                    outputStream.write(buffer, 0, len)
                    len = inputStream!!.read(buffer)
                }
                outputStream.flush()
            }
        }
    }

    private fun createTempFile(fileName: String): File {
        // The path is the temp folder, then the current time in milliseconds, then the last path
        // segment of fileName. Two picks of the same file therefore get separate copies: picking
        // "docs/a.pdf" at 1234 ms gives tempFolder/1234a.pdf.
        val filePath = dirManagerTemp.tempFolderPath + File.separator + System.currentTimeMillis() + File(fileName).name

        val tempFile = File(filePath)
        // Only the parent folder is created here; FileOutputStream in copyFile creates the file
        // itself.
        val tempFileParentFile = File(tempFile.parent!!)
        if (tempFileParentFile.exists().not()) {
            tempFileParentFile.mkdirs()
        }
        return tempFile
    }

    private fun getCancellationSignal(path: String): CancellationSignal? {
        synchronized(cancellationSignals) {
            return cancellationSignals[path]
        }
    }

    private fun putCancellationSignal(path: String, signal: CancellationSignal) {
        synchronized(cancellationSignals) {
            cancellationSignals[path] = signal
        }
    }

    private fun removeCancellationSignal(path: String) {
        synchronized(cancellationSignals) {
            cancellationSignals.remove(path)
        }
    }

    private fun cancelCopy(localPath: String) {
        // Sets the signal so copyFile stops at its next chunk, then forgets the path. A path with
        // no entry is a no-op.
        getCancellationSignal(localPath)?.cancel()
        removeCancellationSignal(localPath)
    }
}
