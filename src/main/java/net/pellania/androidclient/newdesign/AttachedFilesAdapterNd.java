/*
 * Adapter for the list of attachments being composed, holding file, image and audio rows chosen by
 * each entry's itemViewType (0, 1 and 2). Entries come in through addItem or setItemsList and
 * leave through removeItem, which is reached from the row's remove button or when addItem toggles
 * off a duplicate image. The audio holders and removal share one AudioPlayerController, so
 * playback of a dropped audio row is stopped by its UID. The view holders read mImageProvider and
 * mCurrentAccountKey when binding, so until setImageProvider is called no image is loaded. A
 * broadcast with the image-download action, passed to processRawIntent, hides the extension label
 * of the image row whose preview has arrived.
 */
package net.pellania.androidclient.newdesign;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenviren.audiocontroller.player.AudioPlayerController;
import com.zenviren.audiocontroller.player.AudioPlayerEvent;
import com.zenviren.audiocontroller.player.AudioPlayerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.ImageProviderRequest;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.newdesign.audio.player.AudioPlayerContract;
import net.pellania.androidclient.newdesign.audio.player.AudioPlayerDelegate;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

public class AttachedFilesAdapterNd extends AdapterBaseNd<MediaHelper.AttachEntry>
{
    private static final String TAG = "AttachedFilesAdapterNd";
    /**
     * Bundle key under which saveState writes the entry list and restoreState reads it back.
     */
    private static final String FILES_ATTACHED_STATE_VALUE = "FILES_ATTACHED_STATE_VALUE";

    private final Broadcaster broadcaster;
    private final DirManagerTemp dirManagerTemp;
    /**
     * Shared player: audio holders subscribe to it while attached to the window, and removeItem
     * and clear stop an audio entry's playback by its UID.
     */
    private final AudioPlayerController audioPlayer;

    /**
     * Used only to build thumbnail URLs for image entries that have no local URI.
     */
    private AccountKey mCurrentAccountKey;
    private ImageProvider mImageProvider;
    private OnAttachRemovedListener mOnRemovedListener;
    private ItemClickListener<MediaHelper.AttachEntry> mOnAttachEntryClickListener;

    public AttachedFilesAdapterNd(Broadcaster broadcaster, DirManagerTemp dirManagerTemp, AudioPlayerController audioPlayer)
    {
        super();
        this.broadcaster = broadcaster;
        this.dirManagerTemp = dirManagerTemp;
        this.audioPlayer = audioPlayer;
    }

    public void setCurrentAccountKey(AccountKey accountKey) { mCurrentAccountKey = accountKey; }
    public void setImageProvider(ImageProvider imageProvider)
    {
        mImageProvider = imageProvider;
    }
    public void setOnFileRemovedListener(OnAttachRemovedListener listener) { mOnRemovedListener = listener; }
    public void setOnAttachEntryClickListener(ItemClickListener<MediaHelper.AttachEntry> listener)
    {
        mOnAttachEntryClickListener = listener;
    }

    /**
     * A null bundle is ignored; the items are copied into a new ArrayList because
     * putParcelableArrayList takes an ArrayList.
     */
    public void saveState(Bundle outState)
    {
        if (outState == null)
        {
            return;
        }

        outState.putParcelableArrayList(FILES_ATTACHED_STATE_VALUE, new ArrayList<>(getItems()));
    }

    /**
     * A null bundle leaves the current items as they are.
     */
    public void restoreState(Bundle savedState)
    {
        if (savedState == null)
        {
            return;
        }

        ArrayList<MediaHelper.AttachEntry> values = savedState.getParcelableArrayList(FILES_ATTACHED_STATE_VALUE);
        setItems(values);
    }

    /**
     * Only entries with status 0 are converted; status 1 (drawn with a progress bar) and status 2
     * (drawn with an error icon) are left out, so the result can be shorter than getItemCount,
     * which only sizes the list.
     */
    public List<Attach> getAttaches()
    {
        List<Attach> result = new ArrayList<>(getItemCount());
        for (MediaHelper.AttachEntry entry : getItems())
        {
            if (entry.status != 0)
            {
                continue;
            }
            result.add(entry.toAttach());
        }
        return result;
    }

    /**
     * Three cases. If the entry's localUri is a temp file and an entry with the same path exists,
     * the new entry replaces it at the same index. If it is not a temp file, is an image (type 1)
     * and its path is already listed, the old entry is removed through removeItem, so the removal
     * listener fires and nothing is added: adding the same image twice toggles it off. Otherwise
     * the entry is appended at the end.
     */
    @Override
    public void addItem(MediaHelper.AttachEntry ai)
    {
        if (dirManagerTemp.isTempFile(ai.localUri))
        {
            int index = findFileByPath(ai.path);
            if (index > -1) //файл уже добавлен, заменяем
            {
                getItems().set(index, ai);
                notifyItemChanged(index);
                return;
            }
        }
        else if (ai.itemViewType == 1)
        {
            int index = findFileByPath(ai.path);
            if (index > -1)
            {
                //уже есть такой аттач, его удаляем
                removeItem(index);
                return;
            }
        }
        getItems().add(ai);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Linear scan that returns the first index whose path matches ignoring case, or -1; a null
     * path never matches, so entries with a null path are always appended by addItem.
     */
    private int findFileByPath(String path)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            MediaHelper.AttachEntry entry = getItems().get(i);
            if (path != null && path.equalsIgnoreCase(entry.path))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null list keeps the current items. Otherwise the items are replaced by the converted
     * entries, and any Attach that createFromAttach cannot convert is logged and skipped.
     * super.addItem is used, so the replace and toggle rules of this class's addItem are not
     * applied here.
     */
    public void setItemsList(List<Attach> items, ImageProvider imageProvider)
    {
        if (items == null)
        {
            return;
        }

        getItems().clear();
        for (Attach attach : items)
        {
            MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.createFromAttach(attach, imageProvider);
            if (entry == null)
            {
                _L.w(TAG, "Failed create attachEntry from Attach, existingId: %d, fileName: %s, type: %s, filePath: %s.",
                                attach.existingId, attach.fileName, attach.type, attach.filePath);
                continue;
            }

            super.addItem(entry);
        }
    }

    /**
     * An index outside 0..getItemCount()-1 is ignored. When the last entry is removed the whole
     * set is refreshed; otherwise only that position is. The listener receives the removed entry's
     * path after the views are notified.
     */
    private void removeItem(int index)
    {
        if (index < 0 || index >= getItemCount())
            return;

        MediaHelper.AttachEntry removed = getItems().remove(index);

        if (removed.itemViewType == 2)
            audioPlayer.stopIfPlaying(removed.getUID());

        if (getItems().isEmpty())
        {
            notifyDataSetChanged();
        }
        else
        {
            notifyItemRemoved(index);
        }

        if (mOnRemovedListener != null)
        {
            mOnRemovedListener.onAttachRemoved(removed.path);
        }
    }

    /**
     * Stops playback for every audio entry before all items are dropped.
     */
    public void clear()
    {
        for (MediaHelper.AttachEntry entry : getItems())
        {
            if (entry.itemViewType == 2)
            {
                audioPlayer.stopIfPlaying(entry.getUID());
            }
        }
        getItems().clear();
        notifyDataSetChanged();
    }

    /**
     * The entry's own itemViewType picks the holder in onCreateViewHolder: 0 file, 1 image, 2
     * audio. Any other value makes onCreateViewHolder throw.
     */
    @Override
    public int getItemViewType(int position)
    {
        return getItems().get(position).itemViewType;
    }

    @Override
    public BaseViewHolder<MediaHelper.AttachEntry> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;

        switch (viewType)
        {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_attach_file, parent, false);
                return new ViewHolderFile(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_attach_image, parent, false);
                return new ViewHolderImage(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_attach_audio, parent, false);
                return new ViewHolderAudio(view);
            default:
                throw new RuntimeException("No view holder for view type: " + viewType);
        }
    }

    /**
     * Visits only the rows currently laid out as children, and skips non-image holders and holders
     * without an adapter position. The first image whose preview ImageHelper reports as downloaded
     * for this intent gets its extension label made INVISIBLE, which keeps its layout space, and
     * the scan stops. A later bind makes the label visible again.
     */
    private void hideExtension(RecyclerView parent, Intent intent)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(parent.getChildAt(i));

            if (!(holder instanceof ViewHolderImage) || holder.getAdapterPosition() == RecyclerView.NO_POSITION)
            {
                continue;
            }

            MediaHelper.AttachEntry attachEntry = getItems().get(holder.getAdapterPosition());

            if (!ImageHelper.isPreviewDownloaded(attachEntry, intent))
            {
                continue;
            }

            ((AttachedFilesAdapterNd.ViewHolderImage) holder).extensionTextView.setVisibility(View.INVISIBLE);
            break;
        }
    }

    /**
     * Acts only on the "IMAGE_DOWNLOAD_COMPLETE" action, and only when the RecyclerView is
     * non-null and its adapter is this class. The intent itself must be non-null, because
     * getAction is called first.
     */
    public static void processRawIntent(RecyclerView parentRecyclerView, Intent intent)
    {
        if ("IMAGE_DOWNLOAD_COMPLETE".equals(intent.getAction())
                && parentRecyclerView != null
                && parentRecyclerView.getAdapter() instanceof AttachedFilesAdapterNd)
        {
            ((AttachedFilesAdapterNd) parentRecyclerView.getAdapter()).hideExtension(parentRecyclerView, intent);
        }
    }

    /**
     * Called from removeItem with the removed entry's path, whether the remove button was tapped
     * or addItem toggled off a duplicate image.
     */
    public interface OnAttachRemovedListener
    {
        void onAttachRemoved(String removedFilePath);
    }

    private class ViewHolderImage extends BaseAttachViewHolder
    {
        private final ImageView image;
        private final TextView extensionTextView;

        ViewHolderImage(View itemView)
        {
            super(itemView);
            // The extension label uses the same view id as the label in the file layout.
            extensionTextView = itemView.findViewById(R.id.nd_attachment_file);

            image = itemView.findViewById(R.id.nd_attachment_image);
            image.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(MediaHelper.AttachEntry item)
        {
            super.bind(item);
            // Reset on every bind, because a recycled holder may still have the label hidden by
            // hideExtension.
            extensionTextView.setVisibility(View.VISIBLE);
            extensionTextView.setText(FileCard.getFileExtension(item.name));
            loadImage();
        }

        /**
         * A local URI is loaded with 4dp rounded corners, centre-cropped and fitted to the view.
         * Otherwise a thumbnail URL is built from existingId and the current account key. Both
         * requests get the same PreviewLoadedCallback, built from the entry and the broadcaster.
         */
        private void loadImage()
        {
            if (mImageProvider == null)
            {
                return;
            }

            //local case
            ImageHelper.PreviewLoadedCallback callback = new ImageHelper.PreviewLoadedCallback(mEntry, broadcaster);
            if (mEntry.localUri != null)
            {
                mImageProvider.load(ImageProviderRequest.imageSource(Uri.parse(mEntry.localUri))
                        .cornerRadius(ResourceUtils.dpToPx(4))
                        .centerCrop()
                        .fit()
                        .into(image)
                        .setCallback(callback)
                        .build());
            }
            //existing case
            else
            {
                mImageProvider.load(ImageProviderRequest
                        .imageSource(ImageHelper.getThumbnailUrl(mEntry.existingId, mCurrentAccountKey))
                        .into(image)
                        .setCallback(callback)
                        .build());
            }
        }
    }

    private class ViewHolderFile extends BaseAttachViewHolder
    {
        private final TextView extensionTextView;
        private final ProgressBar progressBar;
        private final View errorIcon;

        private final View gdriveIcon;
        private final View dropboxIcon;
        private final View oneDriveIcon;
        private final View boxIcon;
        private final View content;

        ViewHolderFile(View itemView)
        {
            super(itemView);

            extensionTextView = itemView.findViewById(R.id.nd_attachment_file);
            progressBar = itemView.findViewById(R.id.nd_attachment_file_progress_bar);
            errorIcon = itemView.findViewById(R.id.nd_attachment_file_error);

            gdriveIcon = itemView.findViewById(R.id.nd_attachment_gdrive_icon);
            dropboxIcon = itemView.findViewById(R.id.nd_attachment_dropbox_icon);
            oneDriveIcon = itemView.findViewById(R.id.nd_attachment_onedrive_icon);
            boxIcon = itemView.findViewById(R.id.nd_attachment_box_icon);

            content = itemView.findViewById(R.id.nd_attachment_content);
        }

        /**
         * Every optional view is hidden first so a recycled holder keeps nothing from its last
         * item, and then at most one indicator is shown. A Url entry shows the icon of the first
         * storage check that matches, in the order Google Drive, Dropbox, OneDrive, Box; if none
         * matches it shows no icon and no extension. A non-Url entry shows a progress bar for a
         * temp file with status 1, an error icon for a temp file with status 2, and otherwise the
         * extension text.
         */
        @Override
        public void bind(MediaHelper.AttachEntry item)
        {
            super.bind(item);

            gdriveIcon.setVisibility(View.GONE);
            dropboxIcon.setVisibility(View.GONE);
            oneDriveIcon.setVisibility(View.GONE);
            boxIcon.setVisibility(View.GONE);
            extensionTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);

            // Temp status is tested on item.path here, while addItem tests localUri.
            boolean isTemp = dirManagerTemp.isTempFile(item.path);
            // The error background needs all three: type File, a temp path and status 2.
            Drawable bg = ResourceUtils.getDrawable(item.type == Attach.Type.File && isTemp && item.status == 2
                        ? net.pellania.resources.R.drawable.bg_new_task_attachment_error
                        : net.pellania.resources.R.drawable.bg_new_task_attachment);
            content.setBackground(bg);

            if (item.type == Attach.Type.Url)
            {
                if (MediaHelper.isGDriveFile(item.url))
                {
                    gdriveIcon.setVisibility(View.VISIBLE);
                }
                else if (MediaHelper.isDropBoxFile(item.url))
                {
                    dropboxIcon.setVisibility(View.VISIBLE);
                }
                else if (MediaHelper.isOneDriveFile(item.url))
                {
                    oneDriveIcon.setVisibility(View.VISIBLE);
                }
                else if (MediaHelper.isBoxFile(item.url))
                {
                    boxIcon.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (isTemp && item.status == 1)
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else if (isTemp && item.status == 2)
                {
                    errorIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    extensionTextView.setVisibility(View.VISIBLE);
                    extensionTextView.setText(FileCard.getFileExtension(item.name));
                }
            }
        }
    }

    /**
     * Shows the player controls for an audio entry. The holder listens to the shared player only
     * between attach and detach, so off-screen recycled rows receive no events.
     */
    private class ViewHolderAudio extends BaseAttachViewHolder implements AudioPlayerListener
    {
        private final AudioPlayerContract.View playerView;

        ViewHolderAudio(View itemView)
        {
            super(itemView);

            playerView = AudioPlayerDelegate.withoutDuration(
                    itemView.findViewById(R.id.nd_file_audio_layout),
                    itemView.findViewById(R.id.nd_file_audio_progress),
                    itemView.findViewById(R.id.nd_file_audio_play),
                    itemView.findViewById(R.id.nd_file_audio_time_divider),
                    itemView.findViewById(R.id.nd_file_audio_time_full),
                    itemView.findViewById(R.id.nd_file_audio_time_elapsed));
        }

        @Override
        public void bind(MediaHelper.AttachEntry item)
        {
            super.bind(item);

            playerView.setAudioPlayerVisibility(true);
        }

        @Override
        public void onAttachedToWindow()
        {
            audioPlayer.addListener(this);
        }

        @Override
        public void onDetachedFromWindow()
        {
            audioPlayer.removeListener(this);
        }

        @Override
        public void onNewEvent(AudioPlayerEvent event)
        {
            // post queues the view update on the UI thread, so events delivered on another thread
            // still change views only on that thread.
            itemView.post(() ->
            {
                if (playerView == null)
                {
                    return;
                }

                switch (event.state)
                {
                    case STOPPED:
                        playerView.stop(event.duration);
                        break;
                    case PLAYING:
                        playerView.play(event.duration, event.progress);
                        break;
                    case PAUSED:
                        playerView.pause(event.duration, event.progress);
                        break;
                    case NOT_READY:
                        playerView.loading();
                        break;
                    case DURATION_CALCULATED:
                        playerView.setDuration(event.duration);
                        break;
                }
            });
        }

        /**
         * Returns the UID of the bound entry, the same value removeItem and clear pass to
         * stopIfPlaying.
         */
        @Override
        public String getUid()
        {
            return mEntry.getUID();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public File getFile()
        {
            return new File(Uri.parse(mEntry.localUri).getPath());
        }
    }

    /**
     * The whole row and the remove button share one click handler. The remove button is hidden for
     * forwarded attachments, so those rows can only be clicked.
     */
    private class BaseAttachViewHolder extends BaseViewHolder<MediaHelper.AttachEntry>
    {
        private final View mRemoveBtn;

        BaseAttachViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(this);
            mRemoveBtn = itemView.findViewById(R.id.nd_attachment_remove_btn);
            mRemoveBtn.setOnClickListener(this);
        }

        @Override
        public void bind(MediaHelper.AttachEntry item)
        {
            super.bind(item);
            mRemoveBtn.setVisibility(item.isForwardedAttach ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v)
        {
            // Clicks are ignored while the holder has no adapter position, for example during a
            // pending removal, so a stale index never reaches removeItem.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            if (v == mRemoveBtn)
            {
                removeItem(position);
            }
            else if (v == itemView)
            {
                if (mOnAttachEntryClickListener == null)
                    return;
                mOnAttachEntryClickListener.onItemClicked(mEntry);
            }
        }
    }
}
