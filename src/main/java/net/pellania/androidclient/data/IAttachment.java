/*
 * Defines the contract an attachment meets: identity and display data, starting and cancelling
 * full and preview downloads, the local file and preview or thumbnail URIs, its place within a
 * task or note (row, task, note, ordinal, form field), and conversion to a parcelable copy or to
 * an Attach for forwarding. Every download and local-location method takes an AccountKey, so the
 * same attachment is resolved per account. getUID is redeclared from ImageHelper.Previewable.
 */
package net.pellania.androidclient.data;

import android.net.Uri;

import java.io.File;

import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public interface IAttachment extends ImageHelper.Previewable {
    @Override
    String getUID();

    int getId();

    String getName();

    String getSize();

    String getUrl();

    IAttachmentParcelable toParcelable();

    void startDownload(AccountKey accountKey);

    void startDownloadPreview(AccountKey accountKey);

    void cancelDownload(AccountKey accountKey);

    void cancelDownloadPreview(AccountKey accountKey);

    File getLocalFile(AccountKey accountKey);

    Uri getPreviewUrl(AccountKey accountKey);

    Uri getThumbnailUrl(AccountKey accountKey);

    boolean previewDownloaded(AccountKey accountKey);

    boolean hasPdfPreview();

    boolean isPdf();

    int getRootId();

    void setRowId(int rowId);

    int getRowId();

    long getTaskId();

    void setTaskId(long taskId);

    long getNoteId();

    void setNoteId(long noteId);

    int getOrdinalNum();

    void setOrdinalNum(int ordinalNum);

    DownloadHelper.DownloadStatusEx getDownloadStatus(DownloadHelper downloadHelper);

    boolean isReference();

    boolean isInitialEmailHtml();

    String getSizeAndDate(CacheController cacheController, TaskCalculatorFactory taskCalculatorFactory);

    Attach makeAttachForForwarding();

    void setFormFieldId(int id);

    int getFormFieldId();
}
