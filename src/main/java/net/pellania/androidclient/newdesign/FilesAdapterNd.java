/*
 * Lists the attachments of one task and keeps each row's download indicator live. The constructor
 * loads the attachment list once through TaskCalculator. Binding fills in the name, size,
 * reference icon and a small-mode progress bar from DownloadHelper. While a row is attached to the
 * window it owns a broadcast receiver that redraws its indicator on progress and completion
 * broadcasts, and that receiver is unregistered on detach. Clicking a row either cancels a running
 * download or asks the fragment callback to open the gallery at that file.
 */
package net.pellania.androidclient.newdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public class FilesAdapterNd extends AdapterWithCacheNd<FilesAdapterNd.ViewHolder> {
    private static final String TAG = "FilesAdapterNd";

    /**
     * Fixed at construction; later changes to the task's attachments are not seen by this adapter.
     */
    private final List<? extends IAttachment> mAttachments;
    private final FilesFragmentNd.TaskInfoFilesView mCallback;


    private final DownloadHelper downloadHelper;

    public FilesAdapterNd(long taskId, AccountKey accountKey, CacheController cc, FilesFragmentNd.TaskInfoFilesView callback,
                          DownloadHelper downloadHelper, AccountController ac,
                          ImageProvider imageProvider,
                          AvatarLoader avatarLoader,
                          FormDataCalculatorFactory formDataCalculatorFactory,
                          Broadcaster broadcaster) {
        super(accountKey, cc, ac, imageProvider, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
        this.downloadHelper = downloadHelper;
        // The TaskCalculator is used only here, to read the attachments for taskId as seen by the
        // account's user.
        TaskCalculator taskCalculator = new TaskCalculator(accountKey.getUserId(), cc, ac, taskId);

        mAttachments = taskCalculator.getAllAttachments(taskId);
        mCallback = callback;
    }

    @NonNull
    @Override
    public FilesAdapterNd.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull FilesAdapterNd.ViewHolder holder, int position) {
        // Guards against a position outside the list; the row is left as it was and nothing is
        // rebound.
        if (position >= mAttachments.size()) {
            _L.e(TAG, "onBindViewHolder: item index=%s bigger than attaches length=%s", position, mAttachments.size());
            return;
        }

        IAttachment attach = mAttachments.get(position);

        if (attach == null) {
            _L.w(TAG, "onBindViewHolder: task with attach position=%s is null", position);
            return;
        }

        holder._tvFileName.setText(attach.getName());

        String fileSize = FileCard.getFileSizeString(attach);

        // A null or empty size string hides the size label rather than showing blank text.
        if (fileSize == null || fileSize.isEmpty()) {
            holder._tvFileSizeText.setVisibility(View.GONE);
        } else {
            holder._tvFileSizeText.setVisibility(View.VISIBLE);
            holder._tvFileSizeText.setText(fileSize);
        }

        FileCard.updateWebFileIconsVisibility(
                holder._referenceIcon,
                attach);

        // Hidden first so that a recycled row which showed a regular file does not keep its
        // indicator when it now holds a reference.
        holder._downloadProgress.setVisibility(View.GONE);

        if (!attach.isReference()) {
            holder._downloadProgress.setVisibility(View.VISIBLE);
            // Small mode has to be set before the status is applied, since the status call reads
            // the mode flag.
            holder._downloadProgress.triggerSmallMode(true);
            holder._downloadProgress.initFromDownloadStatusEx(downloadHelper.getDownloadStatus(attach));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // A fresh receiver is created on each attach. It captures this holder and looks up the
        // attachment by the holder's current position when a broadcast arrives.
        holder._fileDownloadProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onIntentReceived(intent, holder);
            }
        };

        broadcaster().registerFileDownloadProgressReceiver(holder._fileDownloadProgressReceiver);
    }

    /**
     * Ignores broadcasts once the holder has no adapter position. A progress event for this row's
     * file redraws from the status carried in the intent; a completion event instead re-reads the
     * status from DownloadHelper.
     */
    private void onIntentReceived(Intent intent, ViewHolder viewHolder) {
        if (intent == null || viewHolder._downloadProgress == null || viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
            return;

        IAttachment viewHolderFile = mAttachments.get(viewHolder.getAdapterPosition());

        if (DownloadHelper.isProgressEvent(intent, viewHolderFile)) {
            DownloadHelper.DownloadStatusEx progress = DownloadHelper.getProgressStatus(intent);

            viewHolder._downloadProgress.initFromDownloadStatusEx(progress);
        } else if (DownloadHelper.isCompletionEvent(intent, viewHolderFile)) {
            viewHolder._downloadProgress.initFromDownloadStatusEx(downloadHelper.getDownloadStatus(viewHolderFile));
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        // Null when no receiver is registered, so a detach without a matching attach does nothing.
        if (holder._fileDownloadProgressReceiver == null)
            return;

        broadcaster().unregisterReceiver(holder._fileDownloadProgressReceiver);
        // Cleared so that the next attach registers a new receiver and a repeated detach is
        // skipped.
        holder._fileDownloadProgressReceiver = null;
    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    /**
     * Looks up its views once from the inflated row and handles clicks on the whole row itself.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView _tvFileName = itemView.findViewById(R.id.nd_task_info_file_name);
        private final TextView _tvFileSizeText = itemView.findViewById(R.id.nd_task_info_file_size);
        private final FileProgressBar _downloadProgress = itemView.findViewById(R.id.nd_task_info_download_progress);
        private final ImageView _referenceIcon = itemView.findViewById(R.id.nd_task_info_reference_icon);
        private BroadcastReceiver _fileDownloadProgressReceiver;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.nd_task_info_files_item, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            _L.d(TAG, "itemClick, view=%s", v);
            // A holder without a valid adapter position is ignored, as in onIntentReceived.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            IAttachment attachment = mAttachments.get(position);

            if (attachment == null || _downloadProgress == null)
                return;

            // The status is read fresh on each click rather than taken from the last broadcast.
            DownloadHelper.DownloadStatusEx downloadStatus = downloadHelper.getDownloadStatus(attachment);

            switch (downloadStatus.getDownloadStatus()) {
                // Clicking a downloading file cancels it; the indicator is then redrawn from the
                // status read after the cancel.
                case Downloading:
                    attachment.cancelDownload(getAccountKey());

                    _L.d(TAG, "Attachment download cancelled, attach %s, task %s, note %s",
                            attachment.getUID(), attachment.getTaskId(), attachment.getNoteId());

                    _downloadProgress.initFromDownloadStatusEx(downloadHelper.getDownloadStatus(attachment));

                    return;

                // After logging, Remote falls through to the same branch as the other states and
                // opens the gallery at this file with the full attachment list.
                case Remote:
                    _L.d(TAG, "Attachment download started, attach %s, task %s, note %s",
                            attachment.getUID(), attachment.getTaskId(), attachment.getNoteId());
                case IsReference:
                case Uploading:
                case Downloaded: {
                    mCallback.openGallery(attachment.getUID(), mAttachments);
                    break;
                }
            }
        }
    }
}
