package net.pellania.androidclient.data;

import java.io.File;

import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.RequestHelper;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.common.core.account.AccountKey;

/**
 * Attachment that stands for a print form generated from a task, not a stored file; every instance
 * shares the id PRINT_ATTACHMENT_ID.
 */
public class PrintFormTemplateAttachment extends Attachment {

    public static final int PRINT_ATTACHMENT_ID = -1;
    private  int mPrintFormFileId;
    private int mPrintType;

    public PrintFormTemplateAttachment(int taskId, String name, int _printFormFileId, int _printType) {
        super(name);
        // The fixed negative id keeps these apart from server attachments, so identity comes from
        // getUID instead.
        id = PRINT_ATTACHMENT_ID;
        this._taskId = taskId;
        mPrintFormFileId = _printFormFileId;
        mPrintType = _printType;
    }

    @Override
    public String getUID() {
        // Joins task id and name with a separator, so the task id part is always unambiguous.
        return "" + _taskId + "_" + getName();
    }

    @Override
    public String getRemoteUrl(AccountKey accountKey) {
        return RequestHelper.getPrintTemplateUrl(mPrintType, _taskId, mPrintFormFileId, accountKey);
    }

    @Override
    public String getSizeAndDate(CacheController cacheController, TaskCalculatorFactory taskCalculatorFactory) {
        String result = FileGalleryFragmentNd.getFileDateString(cacheController, taskCalculatorFactory, this, false);
        // Returns an empty string, never null, when no date string is available.
        return result == null ? "" : result;
    }

    @Override
    public DownloadHelper.DownloadStatusEx getDownloadStatus(DownloadHelper downloadHelper) {
        return downloadHelper.getPrintFormTemplateAttachmentDownloadStatus(this);
    }

    @Override
    public File getLocalFile(AccountKey accountKey) {
        // The local path is the name in a folder of the task inside the user's print template
        // folder, so each task has its own file.
        return new File(DownloadHelper.getPrintTemplateFolder(accountKey) + File.separator + _taskId + File.separator + getName());
    }

    public boolean isPrintable() {
        return mPrintType == 2 || mPrintType == 3 || mPrintType == 4;
    }
}
