/*
 * Shows a comment's attached files as a list of simplified FileCard rows, all using one view type.
 * Each holder fills its card from the bound FileEntry's attachment and forwards row clicks to that
 * entry. Only while its view is attached to the window, it keeps a broadcast receiver that passes
 * file download progress intents to FileCard.onFileDownloadIntentReceived, together with the
 * card's parent view, the download helper and the account key.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.newdesign.FileCard;
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.newdesign.lists.announcements.entries.FileEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.core.account.AccountKey;

public class FilesAdapter extends AdapterBaseNd<FileEntry> {
    private final Broadcaster broadcaster;
    private final AccountKey accountKey;
    private final DownloadHelper downloadHelper;

    public FilesAdapter(Broadcaster broadcaster, AccountKey accountKey, DownloadHelper downloadHelper) {
        this.broadcaster = broadcaster;
        this.accountKey = accountKey;
        this.downloadHelper = downloadHelper;
    }

    @NonNull
    @Override
    public BaseViewHolder<FileEntry> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, since every row uses the nd_files_item layout.
        return new ViewHolderFiles(parent, broadcaster, accountKey, downloadHelper);
    }

    private static class ViewHolderFiles extends BaseViewHolder<FileEntry> {
        private final FileCard mFileCard;
        private final ViewGroup mFileCardParent;
        private BroadcastReceiver fileDownloadProgressReceiver;
        private final Broadcaster broadcaster;
        private final AccountKey accountKey;
        private final DownloadHelper downloadHelper;

        ViewHolderFiles(ViewGroup parent, Broadcaster broadcaster, AccountKey accountKey, DownloadHelper downloadHelper) {
            super(parent, R.layout.nd_files_item);

            this.broadcaster = broadcaster;
            this.accountKey = accountKey;
            this.downloadHelper = downloadHelper;

            mFileCard = itemView.findViewById(R.id.filecard);
            mFileCard.simplify();
            itemView.setOnClickListener(v -> {
                // NO_POSITION means the holder is no longer tied to an adapter row, and mEntry is
                // null before the first bind; a click in either state is dropped.
                if (getAdapterPosition() != RecyclerView.NO_POSITION && mEntry != null) {
                    mEntry.onFileClicked();
                }
            });

            // The card's parent is captured once and reused by every receiver this holder creates,
            // because the static download handler takes the parent group rather than the card.
            mFileCardParent = (ViewGroup) mFileCard.getParent();
        }

        @Override
        public void bind(FileEntry file) {
            super.bind(file);
            // This reads the attachment from mEntry, so it depends on super.bind having stored the
            // entry first. The two boolean arguments are the same for every row.
            mFileCard.initFromFile(mEntry.attachment, true, false, accountKey);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // A new receiver is created on each attach. It closes over this holder's parent group,
            // download helper and account key, so progress updates reach this row's card.
            fileDownloadProgressReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    FileCard.onFileDownloadIntentReceived(intent, mFileCardParent, downloadHelper, accountKey);
                }
            };
            broadcaster.registerFileDownloadProgressReceiver(fileDownloadProgressReceiver);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Unregistering on detach pairs with the registration on attach, so a row detached
            // from the window stops receiving progress. The field is cleared so the next attach
            // creates a fresh receiver.
            broadcaster.unregisterReceiver(fileDownloadProgressReceiver);
            fileDownloadProgressReceiver = null;
        }
    }

}
