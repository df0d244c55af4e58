/*
 * Runs and tracks attachment and PDF preview downloads for one account and reports their state
 * through broadcasts. The enqueue methods register a CancellationSignal under an id, announce the
 * start and hand the transfer to the executor, where download streams the server response into a
 * local file, resuming by byte range when part of it exists. A signal present in
 * mCancellationSignals is what marks an id as downloading; download's finally block drops it on
 * every exit, and removeDownload or cancelDownloadsForUser cancel it. Status queries combine that
 * map with the local file length, and static helpers decode the resulting intents.
 */
package net.pellania.androidclient.helpers;

import android.content.Intent;
import android.os.Environment;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.CancellationSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.PrintFormTemplateAttachment;
import net.pellania.androidclient.repository.Response;
import net.pellania.androidclient.repository.files.FileRepository;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.common.Utils;
import net.pellania.common.cookie.CookieUtilsKt;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

public final class DownloadHelper
{
    private static final String TAG = DownloadHelper.class.getSimpleName();
    /**
     * Intent extra key carrying the progress fraction, written by sendDownloadingProgress and read
     * by getProgressStatus.
     */
    private static final String DOWNLOAD_PROGRESS_FRACTION_VALUE = "DOWNLOAD_PROGRESS_FRACTION_VALUE";
    /**
     * Minimum gap in milliseconds between two progress broadcasts from one download, so a fast
     * stream doesn't send one intent per 10 KB chunk.
     */
    private static final long LOG_DELAY = 1000L;

    /**
     * Account whose files, cookies and cancellation entries every instance method uses.
     */
    @NonNull
    private final AccountKey accountKey;

    @NonNull
    private final Executor mExecutor;

    @NonNull
    private final FileRepository mRepository;

    /**
     * Cancellation signals keyed by account and then by attachment or preview id; an entry exists
     * only while that download is queued or running, and every access goes through a synchronized
     * method.
     */
    @NonNull
    private final Map<AccountKey, SparseArray<CancellationSignal>> mCancellationSignals;

    @NonNull
    private final Broadcaster broadcaster;

    @NonNull
    private final CookieStore cookieStore;

    public DownloadHelper(
        @NonNull AccountKey accountKey,
        @NonNull Executor executor,
        @NonNull FileRepository repository,
        @NonNull Broadcaster broadcaster,
        @NonNull CookieStore cookieStore
    )
    {
        this.accountKey = accountKey;
        mExecutor = executor;
        mRepository = repository;
        this.broadcaster = broadcaster;
        this.cookieStore = cookieStore;

        // Small initial capacity, since the shown methods only store entries under this helper's
        // own account key.
        mCancellationSignals = new HashMap<>(2);
    }

    public enum DownloadStatus
    {
        /**
         * Attachment is uploading
         */
        Uploading,

        /**
         * Attachment is not downloaded and is not downloading
         */
        Remote,

        /**
         * Attachment is downloading
         */
        Downloading,

        /**
         * Attachment is downloaded
         */
        Downloaded,

        /**
         * The attachment has a reference, not a file
         */
        IsReference
    }

    /**
     * Immutable status plus progress fraction; fixed states reuse the shared constants below,
     * while each Downloading status is a new instance carrying its current fraction.
     */
    public static class DownloadStatusEx
    {
        private final DownloadStatus _downloadStatus;
        private final float _downloadProgressFraction;

        /**
         * Reference and downloaded states report full progress; uploading and remote report none.
         */
        private static final DownloadStatusEx REFERENCE = new DownloadStatusEx(DownloadStatus.IsReference, 1.0f);
        private static final DownloadStatusEx DOWNLOADED = new DownloadStatusEx(DownloadStatus.Downloaded, 1.0f);
        private static final DownloadStatusEx UPLOADING = new DownloadStatusEx(DownloadStatus.Uploading, 0.0f);
        private static final DownloadStatusEx REMOTE = new DownloadStatusEx(DownloadStatus.Remote, 0.0f);

        private DownloadStatusEx(DownloadStatus downloadStatus, float downloadProgressFraction)
        {
            _downloadProgressFraction = downloadProgressFraction;
            _downloadStatus = downloadStatus;
        }

        /**
         * Returns current download status
         */
        public DownloadStatus getDownloadStatus()
        {
            return _downloadStatus;
        }

        /**
         * Returns download progress in fraction 0..1
         */
        public float getDownloadProgressFraction()
        {
            return _downloadProgressFraction;
        }

        /**
         * Used both for the on-disk estimate in getAttachmentDownloadStatus and for fractions read
         * back from progress intents.
         */
        private static DownloadStatusEx getDownloadingStatus(float downloadProgressFraction)
        {
            return new DownloadStatusEx(DownloadStatus.Downloading, downloadProgressFraction);
        }
    }

    /**
     * Returns current status of attachment download
     * @param attachment attachment for download status detection
     * @return instance of download progress info, null if attachment is null
     */
    @Nullable
    public DownloadStatusEx getDownloadStatus(IAttachment attachment)
    {
        if (attachment == null) {
            return null;
        }
        // The attachment itself picks which typed status method on this helper applies to it.
        return attachment.getDownloadStatus(this);
    }

    /**
     * An Attach that is not a reference is always reported as uploading; no file or map lookup is
     * made.
     */
    public DownloadStatusEx getAttachDownloadStatus(Attach attach)
    {
        if (attach.isReference()) {
            return DownloadStatusEx.REFERENCE;
        }
        return DownloadStatusEx.UPLOADING;
    }

    @NonNull
    public DownloadStatusEx getAttachmentDownloadStatus(Attachment a)
    {
        if (a.isReference()) {
            return DownloadStatusEx.REFERENCE;
        }

        // File.length returns 0 for a missing file, so reading it before the exists check is
        // harmless.
        File file = a.getLocalFile(accountKey);
        long fileLength = file.length();

        if (file.exists())
        {
            // A complete file is recognised purely by its length matching the server size, whether
            // or not a download entry still exists.
            if (fileLength == a.size) {
                return DownloadStatusEx.DOWNLOADED;
            }

            boolean isDownloading = attachmentIsDownloading(a.id);
            if (isDownloading) {
                // Estimates progress from bytes on disk, e.g. 500 of 2000 bytes gives 0.25.
                return DownloadStatusEx.getDownloadingStatus((float)fileLength / a.size);
            }
        }

        // Reached for a missing file and for a partial file that nothing is downloading, which
        // enqueueDownload would then resume.
        return DownloadStatusEx.REMOTE;
    }

    public boolean attachmentPdfPreviewDownloaded(Attachment a)
    {
        // The preview is written under a temporary name and renamed only on success, so existence
        // here means a finished preview.
        return a.getLocalPdfPreviewFile(accountKey).exists();
    }

    private synchronized boolean attachmentIsDownloading(int attachmentId)
    {
        return getCancellationSignal(accountKey, attachmentId) != null;
    }

    /**
     * Synchronized so the duplicate check and the registration of the new signal happen
     * atomically; two requests for the same attachment start only one transfer.
     */
    public synchronized void enqueueDownload(Attachment a)
    {
        if (a.isReference() || attachmentIsDownloading(a.id)) {
            return;
        }

        CancellationSignal signal = new CancellationSignal();
        // Registered before the task is queued, so status queries already report Downloading while
        // the task waits in the executor.
        putCancellationSignal(accountKey, a.id, signal);
        // Sends a progress event with fraction 0 so listeners switch to a downloading state
        // immediately.
        sendDownloadingStarted(a.getUID(), broadcaster);
        mExecutor.execute(() -> {
            // The result is ignored; the complete event below is sent whether the transfer
            // finished, failed, was cancelled or found the file already complete.
            download(
                accountKey,
                a.id,
                a.getUID(),
                mRepository,
                a.size,
                a.getRemoteUrl(accountKey),
                a.getLocalFile(accountKey),
                signal,
                broadcaster,
                cookieStore
            );
            // Sent after download has returned, so its finally block has already removed the
            // signal and receivers re-querying the status no longer see it as downloading.
            sendDownloadingComplete(a.getUID(), broadcaster);
        });
    }

    public synchronized void enqueueDownloadPdfPreview(Attachment a)
    {
        // Previews are tracked under their own preview id rather than the attachment id used by
        // enqueueDownload.
        if (a.isReference() || attachmentIsDownloading(a.getPreviewId())) {
            return;
        }

        CancellationSignal signal = new CancellationSignal();
        putCancellationSignal(accountKey, a.getPreviewId(), signal);
        sendDownloadingPdfPreviewStarted(a.getUID(), broadcaster);
        mExecutor.execute(() -> {
            // Downloads into a sibling "-temp" file so that a partial preview never appears at the
            // path attachmentPdfPreviewDownloaded checks.
            final File preview = new File(a.getLocalPdfPreviewFile(accountKey).getPath() + "-temp");
            // Server size 0 means unknown size: the file is always fetched from the start, without
            // a range header and without progress broadcasts.
            if (download(
                accountKey,
                a.getPreviewId(),
                a.getUID(),
                mRepository,
                0,
                a.getRemotePdfPreviewUrl(accountKey),
                preview,
                signal,
                broadcaster,
                cookieStore
            ))
            {
                // Only a true result moves the temporary file into place.
                preview.renameTo(a.getLocalPdfPreviewFile(accountKey));
            }
            // Sent on every outcome, like the attachment complete event.
            sendPdfPreviewDownloadingComplete(a.getUID(), broadcaster);
        });
    }

    public boolean pdfPreviewIsDownloading(int previewIdForAttachment)
    {
        // Reads the same map as attachmentIsDownloading, keyed by the preview id.
        return getCancellationSignal(accountKey, previewIdForAttachment) != null;
    }

    /**
     * Accepts either an attachment id or a preview id; unknown ids are ignored.
     */
    public synchronized void removeDownload(int cancellationId)
    {
        final CancellationSignal signal = getCancellationSignal(accountKey, cancellationId);
        if (signal == null) {
            return;
        }

        // The worker notices cancellation at its next loop pass, deletes the local file and stops
        // reading.
        signal.cancel();
        // Removed right away so the id can be enqueued again without waiting for the worker to
        // stop.
        removeCancellationSignal(accountKey, cancellationId);
        _L.d(TAG, "removeDownload: cancellationId = %s", cancellationId);
    }

    /** Removes the download only while its entry still holds this signal. */
    private synchronized void removeDownload(int cancellationId, CancellationSignal signal)
    {
        // Identity comparison: if this entry was cancelled and replaced by a new download under
        // the same id, the old worker leaves the new signal alone.
        if (getCancellationSignal(accountKey, cancellationId) == signal) {
            removeDownload(cancellationId);
        }
    }

    public synchronized void cancelDownloadsForUser()
    {
        final SparseArray<CancellationSignal> userCancellationSignals = mCancellationSignals.get(accountKey);
        if (userCancellationSignals == null) {
            return;
        }

        // Cancels every running download of the account, then drops the whole per-account array at
        // once; the workers' own later removals find nothing left.
        Utils.SparseArrays.forEach(userCancellationSignals, (CancellationSignal::cancel));
        mCancellationSignals.remove(accountKey);
    }

    public static boolean isProgressEvent(Intent intent, IAttachment attachment)
    {
        // Progress intents are matched through Broadcaster.isIntendedRecipient, while completion
        // intents compare the string argument set by sendStringArg, because the two are sent
        // through different Broadcaster methods.
        return "ACTION_DOWNLOAD_PROGRESS".equals(intent.getAction())
                && Broadcaster.isIntendedRecipient(intent, attachment.getUID());
    }

    public static DownloadStatusEx getProgressStatus(Intent intent)
    {
        // Falls back to fraction 0 when the intent carries no progress extra.
        return DownloadStatusEx.getDownloadingStatus(
            intent.getFloatExtra(DOWNLOAD_PROGRESS_FRACTION_VALUE, 0)
        );
    }

    public static boolean isCompletionEvent(Intent intent, IAttachment attachment)
    {
        return "ACTION_DOWNLOAD_COMPLETE".equals(intent.getAction())
            && attachment.getUID().equals(Broadcaster.getStringArg(intent));
    }

    public static File userAttachmentsDir(AccountKey accountKey)
    {
        // Builds the app's external Downloads folder, then Attachments, then the account's path
        // string, giving each account its own folder.
        return new File(P.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Attachments" +
            File.separator + AccountKeyExtKt.pathString(accountKey));
    }

    /** Per-account folder of the print forms made from tasks, beside the attachments. */
    public static File getPrintTemplateFolder(AccountKey accountKey)
    {
        return new File(P.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "PrintTemplates" +
            File.separator + AccountKeyExtKt.pathString(accountKey));
    }

    /** A print form has no size known beforehand: it is downloaded once its file exists. */
    public DownloadStatusEx getPrintFormTemplateAttachmentDownloadStatus(PrintFormTemplateAttachment a)
    {
        return a.getLocalFile(accountKey).exists() ? DownloadStatusEx.DOWNLOADED : DownloadStatusEx.REMOTE;
    }

    public static File userLibraryDir(AccountKey accountKey)
    {
        // Same layout as userAttachmentsDir, under a Library folder.
        return new File(P.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Library" +
            File.separator + AccountKeyExtKt.pathString(accountKey));
    }

    @Nullable
    private synchronized CancellationSignal getCancellationSignal(AccountKey accountKey, int cancellationId)
    {
        // Returns null both when the account has no entries and when the id is absent.
        final SparseArray<CancellationSignal> userCancellationSignals = mCancellationSignals.get(accountKey);
        if (userCancellationSignals == null) {
            return null;
        }
        return userCancellationSignals.get(cancellationId);
    }

    private synchronized void putCancellationSignal(
        AccountKey accountKey,
        int cancellationId,
        CancellationSignal signal
    ) {

        // Creates the per-account array lazily on first registration; a later put under the same
        // id replaces the earlier signal.
        if (mCancellationSignals.get(accountKey) == null) {
            mCancellationSignals.put(accountKey, new SparseArray<>());
        }

        mCancellationSignals.get(accountKey).put(cancellationId, signal);
    }

    private synchronized void removeCancellationSignal(AccountKey accountKey, int cancellationId)
    {
        // A missing account or id is a no-op.
        final SparseArray<CancellationSignal> userCancellationSignals = mCancellationSignals.get(accountKey);
        if (userCancellationSignals == null) {
            return;
        }
        userCancellationSignals.remove(cancellationId);
    }

    /**
     * Streams remoteUrl into localFile on an executor thread. Returns true once the reading loop
     * has ended, including by cancellation, and false when the file was already complete, the
     * server reported an error or an IOException occurred. A serverSize of 0 is treated as unknown
     * size.
     */
    private static boolean download(
        @NonNull AccountKey accountKey,
        int cacheKey,
        String attachmentUId,
        @NonNull FileRepository repository,
        int serverSize,
        @NonNull String remoteUrl,
        @NonNull File localFile,
        @NonNull CancellationSignal cancellationSignal,
        @NonNull Broadcaster broadcaster,
        @NonNull CookieStore cookieStore
    )
    {
        _L.d(TAG, "download: attachment id = %d", cacheKey);
        try
        {
            // Creates the account folder on first use; the result is not checked because an
            // existing folder also yields false.
            localFile.getParentFile().mkdirs();
            // Skips only when the file already existed, the size is known and the file length
            // equals it. Example: serverSize 2000 and an existing 2000-byte file returns false; an
            // existing 500-byte file continues.
            if (!(localFile.createNewFile()
                || serverSize == 0
                || localFile.length() != serverSize))
            {
                _L.d(TAG, "download: attachment is downloaded, id=%d", cacheKey);
                return false;
            }

            String rangeHeader = null;
            // Resumes a partial file: with 500 bytes on disk the header is "bytes=500-". With
            // unknown size or an empty file no header is sent and the file is rewritten.
            if (localFile.length() > 0 && serverSize != 0) {
                rangeHeader = "bytes=" + localFile.length() + "-";
            }
            _L.d(TAG, "download: rangeHeader=%s", rangeHeader);

            // Sends the account's stored cookies as a header value with the request.
            Response<InputStream> response =
                repository.downloadFile(
                    CookieUtilsKt.toHeaderValue(cookieStore.get(accountKey)),
                    rangeHeader,
                    remoteUrl
                );
            if (response.hasError())
            {
                _L.w(TAG, response.getError(), "download: has errors, id=%s", cacheKey);
                return false;
            }

            // Counts from the bytes already on disk so a resumed download reports progress against
            // the full server size.
            double downloadLength = localFile.length();
            // Zero makes the first chunk always trigger a progress broadcast.
            long lastSendTime = 0;
            // Appends when resuming with a range header, otherwise truncates; try-with-resources
            // closes both streams on every path.
            try(InputStream is = response.getData();
                OutputStream fos = new FileOutputStream(localFile, rangeHeader != null))
            {
                byte[] data = new byte[10 * 1024];
                while (true)
                {
                    // Checked before each read so cancellation takes effect within one chunk.
                    if (cancellationSignal.isCanceled())
                    {
                        // Deleting the partial file means a later download starts from zero
                        // instead of resuming.
                        localFile.delete();
                        break;
                    }
                    // Blocks until data arrives; -1 marks end of stream.
                    int count = is.read(data);
                    if (count == -1)
                    {
                        break;
                    }
                    fos.write(data, 0, count);
                    downloadLength += count;
                    // Progress is only sent when the size is known and more than LOG_DELAY has
                    // passed since the last send. Example: 1024000 of 2048000 bytes sends 0.5.
                    if (serverSize != 0 && (System.currentTimeMillis() - lastSendTime) > LOG_DELAY)
                    {
                        lastSendTime = System.currentTimeMillis();
                        sendDownloadingProgress(
                            attachmentUId,
                            (float)(downloadLength / (float)serverSize),
                            broadcaster
                        );
                    }
                }
            }

            _L.d(
                TAG,
                "download: downloaded, attachment id = %d, server size = %d, file size = %d",
                cacheKey,
                serverSize,
                localFile.length()
            );

            return true;

        }
        catch (IOException e)
        {
            _L.w(TAG, e, "download: failed");

        }
        finally
        {
            // Runs on every exit path, including failure and cancel, so the attachment is no
            // longer reported as downloading and can be enqueued again.
            // Only this worker's own signal is removed; a newer download under the same id keeps its entry.
            P.getUserComponentStatic(accountKey).downloadHelper().removeDownload(cacheKey, cancellationSignal);
        }

        // Reached only after an IOException was caught.
        return false;
    }

    private static void sendDownloadingPdfPreviewStarted(
        String attachmentUId,
        @NonNull Broadcaster broadcaster
    ) {
        broadcaster.send(new Intent("ACTION_DOWNLOAD_PDF_PREVIEW_STARTED"), attachmentUId);
    }

    /**
     * A start event is just a progress event with fraction 0.
     */
    private static void sendDownloadingStarted(String attachmentUId, @NonNull Broadcaster broadcaster)
    {
        sendDownloadingProgress(attachmentUId, 0f, broadcaster);
    }

    private static void sendDownloadingProgress(
        @NonNull String attachmentUId,
        float progress,
        @NonNull Broadcaster broadcaster
    ) {

        final Intent intent = new Intent("ACTION_DOWNLOAD_PROGRESS");
        intent.putExtra(DOWNLOAD_PROGRESS_FRACTION_VALUE, progress);
        broadcaster.send(intent, attachmentUId);
    }

    private static void sendDownloadingComplete(
        String attachmentUId,
        @NonNull Broadcaster broadcaster
    ) {
        // Completion carries the uid as a string argument, which isCompletionEvent reads back with
        // Broadcaster.getStringArg.
        broadcaster.sendStringArg("ACTION_DOWNLOAD_COMPLETE", attachmentUId);
    }

    private static void sendPdfPreviewDownloadingComplete(
        String attachmentUId,
        @NonNull Broadcaster broadcaster
    ) {
        broadcaster.send(new Intent("ACTION_DOWNLOAD_PDF_PREVIEW_COMPLETE"), attachmentUId);
    }
}
