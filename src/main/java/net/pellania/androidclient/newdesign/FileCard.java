/*
 * Renders one attachment as a card inside a RelativeLayout: a thumbnail or extension label, the
 * name and size, download state, a cloud icon for references, a selection mark, and an inline
 * audio player for Opus files. initFromFile binds an attachment, usually through initFileCard, and
 * calls setDownloadProgress to pick the download indicators. The card registers with the app-wide
 * audio player while its attachment is playable: in setDownloadProgress and onAttachedToWindow. It
 * unregisters on detach or when a different attachment replaces a playable one. Player events are
 * posted back to the view before they touch the player widgets. Static helpers build cards into a
 * FlexboxLayout and route download broadcast intents to the cards already in a ViewGroup.
 */
package net.pellania.androidclient.newdesign;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.zenviren.audiocontroller.player.AudioPlayerEvent;
import com.zenviren.audiocontroller.player.AudioPlayerListener;

import java.io.File;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.audio.player.AudioPlayerContract;
import net.pellania.androidclient.newdesign.audio.player.AudioPlayerDelegate;
import net.pellania.androidclient.newdesign.task.main.TaskAdapter;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

public class FileCard extends RelativeLayout implements AudioPlayerListener
{
    private static final String TAG = "FileCard";

    private View _card;
    private FileProgressBar _progress;
    private View _selectorIcon;
    private ImageView _referenceIcon;
    private View _downloadIcon;
    /**
     * White overlay shown only while a transfer is in progress, together with _progress.
     */
    private View _downdloadingWhiteBg;
    private TextView _tvExtension;
    private TextView _tvFileName;
    private TextView _tvFileSize;
    private ImageView _picture;
    /**
     * Built with a duration display in init and rebuilt without one by simplify.
     */
    private AudioPlayerContract.View _audioPlayer;

    /**
     * Null while no file is bound; getUid and getFile dereference it without a check.
     */
    private IAttachment _attachment = null;

    private boolean mIsSimplified;
    /**
     * Set by hideExtension after a thumbnail loads. It is reset only when the bound UID changes,
     * so rebinding the same attachment does not reload its preview.
     */
    private boolean _previewLoadComplete;
    /**
     * Gates the selection mark and the not-actual label.
     */
    private boolean isActual;
    private View _notActualLabelView;
    private View _goToActualView;
    /**
     * Stored only when a non-null file is bound; attach and detach use it to reach the user
     * component.
     */
    private AccountKey accountKey;

    public FileCard(Context context)
    {
        super(context);
        init();
    }

    public FileCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FileCard(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so every cached child view is set before any other method runs.
     */
    private void init()
    {
        inflate(getContext(), R.layout.nd_file_card, this);
        _card = findViewById(R.id.nd_fc_card);

        _progress = findViewById(R.id.nd_fc_download_progress);
        _progress.triggerSmallMode(false);
        _selectorIcon = findViewById(R.id.nd_fc_selector_icon);
        _referenceIcon = findViewById(R.id.nd_fc_reference_icon);
        _downloadIcon = findViewById(R.id.nd_fc_download_icon_th);
        _tvExtension = findViewById(R.id.nd_fc_file_extension);
        _tvFileName = findViewById(R.id.nd_fc_file_name);
        _tvFileSize = findViewById(R.id.nd_fc_file_size);
        _downdloadingWhiteBg = findViewById(R.id.nd_fc_card_downloading);
        _picture = findViewById(R.id.nd_fc_picture);
        _audioPlayer = AudioPlayerDelegate.withDuration(
                findViewById(R.id.nd_file_audio_layout),
                findViewById(R.id.nd_file_audio_progress),
                findViewById(R.id.nd_file_audio_play),
                findViewById(R.id.nd_file_audio_time_divider),
                findViewById(R.id.nd_file_audio_time_full),
                findViewById(R.id.nd_file_audio_time_elapsed));

        _notActualLabelView = findViewById(R.id.notActualLabel);
        _goToActualView = findViewById(R.id.goToActualView);
    }

    /**
     * Strips padding, hides name and size, and crops the picture. Later initFromFile calls read
     * mIsSimplified, so those labels stay hidden on rebinds.
     */
    public void simplify()
    {
        findViewById(R.id.root).setPadding(0, 0, 0, 0);
        mIsSimplified = true;
        _tvFileName.setVisibility(GONE);
        _tvFileSize.setVisibility(GONE);
        _picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        _audioPlayer = AudioPlayerDelegate.withoutDuration(
                findViewById(R.id.nd_file_audio_layout),
                findViewById(R.id.nd_file_audio_progress),
                findViewById(R.id.nd_file_audio_play),
                findViewById(R.id.nd_file_audio_time_divider),
                findViewById(R.id.nd_file_audio_time_full),
                findViewById(R.id.nd_file_audio_time_elapsed));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // In simplified mode the width spec is reused as the height spec, which makes the card as
        // tall as it is wide.
        super.onMeasure(widthMeasureSpec, mIsSimplified ? widthMeasureSpec : heightMeasureSpec);
    }

    public boolean isActual()
    {
        return isActual;
    }

    public IAttachment getAttachment()
    {
        return _attachment;
    }

    public void initFromFile(@Nullable IAttachment file, boolean isActual, boolean isSquare, AccountKey accountKey)
    {
        this.isActual = isActual;
        // Resets the preview flag when a file appears, disappears or changes UID. Short-circuiting
        // means file.getUID() is reached only when file is non-null.
        if ((_attachment == null && file != null) || (_attachment != null && file == null) || (_attachment != null && !file.getUID().equals(_attachment.getUID())))
            _previewLoadComplete = false;
        // When a playable attachment is being replaced or cleared, the card stops listening so it
        // no longer receives the old file's player events.
        if (getAttachment() != null && (file == null || !getAttachment().getUID().equals(file.getUID())) && MediaHelper.isPlayable(getAttachment(), accountKey, DiExtensionsKt.userComponent(this, accountKey).downloadHelper()))
            P.getAppComponentStatic().audioPlayer().removeListener(this);

        // The null path hides the card, the labels and the download indicators. It leaves
        // accountKey and the not-actual label as they were.
        if (file == null)
        {
            _attachment = null;
            _card.setVisibility(GONE);
            _tvFileName.setVisibility(GONE);
            _tvFileSize.setVisibility(GONE);
            setDownloadProgress(null);
            return;
        }

        this.accountKey = accountKey;

        // Square mode sizes the picture to card height in both dimensions and hides the download
        // icon. setDownloadProgress below shows that icon again for a Remote file, and a later
        // non-square call does not restore the old layout.
        if (isSquare)
        {
            _card.setMinimumWidth(ResourceUtils.dimension(net.pellania.resources.R.dimen.nd_fc_card_height));
            _picture.setLayoutParams(new LayoutParams(ResourceUtils.dimension(net.pellania.resources.R.dimen.nd_fc_card_height), ResourceUtils.dimension(net.pellania.resources.R.dimen.nd_fc_card_height)));
            _downloadIcon.setVisibility(GONE);
        }

        _card.setVisibility(VISIBLE);
        _tvFileName.setVisibility(mIsSimplified ? GONE : VISIBLE);
        _tvFileName.setText(file.getName());
        // Assigned before setDownloadProgress, whose playability check reads getAttachment().
        _attachment = file;

        final boolean canShowPreview = ImageHelper.canShowThumbnail(file);

        _L.d(TAG, "initFromAttachment, canShowPreview: %s for attachment %s(%s), previewLoadComplete: %s", canShowPreview, _attachment.getUID(), _attachment.getName(), _previewLoadComplete);

        setDownloadProgress(DiExtensionsKt.userComponent(this, accountKey).downloadHelper().getDownloadStatus(file));
        updateWebFileIconsVisibility(_referenceIcon, file);

        // Reference files show only the name and the cloud icon. The early return also skips the
        // not-actual label update at the end.
        if (file.isReference())
        {
            _picture.setVisibility(GONE);
            _tvExtension.setVisibility(GONE);
            _tvFileSize.setVisibility(GONE);
            return;
        }
        else
        {
            final String fileSize = getFileSizeString(file);
            if (fileSize == null)
                _tvFileSize.setVisibility(GONE);
            else
            {
                _tvFileSize.setVisibility(mIsSimplified ? GONE : VISIBLE);
                _tvFileSize.setText(fileSize);
            }

            _picture.setVisibility(VISIBLE);
            // Loads the thumbnail only when it has not loaded for this UID yet. On success,
            // hideExtension sets the flag and hides the extension label.
            if (canShowPreview && !_previewLoadComplete)
            {
                ImageHelper.setPreviewImageIntoView(file.getThumbnailUrl(accountKey), _picture, new ImageProvider.Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        hideExtension();
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        _L.w(TAG, e, "PreviewLoadedCallback#onError, unable to load image. Exception: %s", e.getMessage());
                    }
                }, DiExtensionsKt.userComponent(this, accountKey).imageProvider());
            }
            else if (!canShowPreview && !_previewLoadComplete)
            {
                DiExtensionsKt.userComponent(this, accountKey).imageProvider().cancelRequest(_picture);
                _picture.setImageDrawable(null);
            }

            // With a loaded preview the extension is hidden. Otherwise the audio player is shown
            // for Opus files and the extension text for other files. The text stays visible while
            // a thumbnail is still loading.
            if (canShowPreview && _previewLoadComplete)
                _tvExtension.setVisibility(GONE);
            else
            {
                String fileExtension = MediaHelper.getFileExtension(file.getName());

                _audioPlayer.setAudioPlayerVisibility(false);

                if (fileExtension == null)
                    _tvExtension.setVisibility(GONE);
                else if (MediaHelper.isOpus(fileExtension))
                    _audioPlayer.setAudioPlayerVisibility(true);
                else
                {
                    _tvExtension.setVisibility(VISIBLE);
                    _tvExtension.setText(fileExtension);
                }
            }
        }

        _notActualLabelView.setVisibility(isActual ? GONE : VISIBLE);
    }

    /**
     * initFromFile must run first, because makeSelectable and setFileSelected read the isActual
     * value it stores.
     */
    public void initFileCard(IAttachment attachment, boolean isActual, boolean isSquare, boolean isSelectable, boolean isSelected, AccountKey accountKey)
    {
        initFromFile(attachment, isActual, isSquare, accountKey);
        makeSelectable(isSelectable);
        setFileSelected(isSelected);
    }

    /**
     * Non-actual cards get this listener instead of the card-wide ones; see fillFilesLayout.
     */
    public void setOnNonActualZoneClickListener(OnClickListener onClickListener)
    {
        _goToActualView.setOnClickListener(onClickListener);
    }

    /**
     * Maps a status to one of four displays. Null or IsReference hides everything. Remote shows
     * only the download icon. Downloaded or Uploading hides everything and starts listening if the
     * file is playable. Any other status counts as in progress and shows the progress bar and the
     * overlay.
     */
    public void setDownloadProgress(DownloadHelper.DownloadStatusEx downloadStatus)
    {
        if (downloadStatus == null || downloadStatus.getDownloadStatus() == DownloadHelper.DownloadStatus.IsReference)
        {
            _downloadIcon.setVisibility(GONE);
            _progress.setVisibility(GONE);
            _downdloadingWhiteBg.setVisibility(GONE);
        }
        else if (downloadStatus.getDownloadStatus() == DownloadHelper.DownloadStatus.Remote)
        {
            _downloadIcon.setVisibility(VISIBLE);
            _progress.setVisibility(GONE);
            _downdloadingWhiteBg.setVisibility(GONE);
        }
        else
        {
            if (downloadStatus.getDownloadStatus() == DownloadHelper.DownloadStatus.Downloaded || downloadStatus.getDownloadStatus() == DownloadHelper.DownloadStatus.Uploading)
            {
                _downloadIcon.setVisibility(GONE);
                _progress.setVisibility(GONE);
                _downdloadingWhiteBg.setVisibility(GONE);
                // Registering here lets a card that becomes playable while already attached start
                // receiving player events.
                if (MediaHelper.isPlayable(getAttachment(), downloadStatus.getDownloadStatus()))
                    P.getAppComponentStatic().audioPlayer().addListener(this);
            }
            else
            {
                _downloadIcon.setVisibility(GONE);
                _progress.setVisibility(VISIBLE);
                _downdloadingWhiteBg.setVisibility(VISIBLE);
                _progress.initFromDownloadStatusEx(downloadStatus);
                // Passes the same fraction to the audio player so it can show transfer progress.
                _audioPlayer.setDownloadingProgress(downloadStatus.getDownloadProgressFraction());
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Pairs with onDetachedFromWindow so only attached cards listen to the shared player.
        if (MediaHelper.isPlayable(getAttachment(), accountKey, DiExtensionsKt.userComponent(this, accountKey).downloadHelper()))
            P.getAppComponentStatic().audioPlayer().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (MediaHelper.isPlayable(getAttachment(), accountKey, DiExtensionsKt.userComponent(this, accountKey).downloadHelper()))
            P.getAppComponentStatic().audioPlayer().removeListener(this);
        // Cancels any thumbnail request so it does not finish into a detached view.
        DiExtensionsKt.userComponent(this, accountKey).imageProvider().cancelRequest(_picture);
        super.onDetachedFromWindow();
    }

    @Nullable
    public static String getFileExtension(@Nullable String fileUrl)
    {
        return MediaHelper.getFileExtensionCustom(fileUrl);
    }

    /**
     * Returns null for a missing or reference file; initFromFile hides the size label when it gets
     * null.
     */
    @Nullable
    public static String getFileSizeString(@Nullable IAttachment file)
    {
        if (file == null || file.isReference())
            return null;
        else
            return file.getSize();
    }

    public static void updateWebFileIconsVisibility(ImageView animateIcon, IAttachment attachment)
    {
        updateWebFileIconsVisibility(animateIcon, attachment.getUrl(), attachment.isReference());
    }

    /**
     * A null icon view is ignored. The icon is hidden first and shown again only for a reference
     * whose URL maps to a non-zero resource id; zero leaves it hidden.
     */
    private static void updateWebFileIconsVisibility(ImageView referenceIcon, String fileUrl, boolean fileReference)
    {
        if (referenceIcon == null)
            return;

        referenceIcon.setVisibility(GONE);

        if (!fileReference)
            return;

        int resourceID = ViewUtils.getCloudStorageIconResId(fileUrl);
        if (resourceID != 0)
        {
            referenceIcon.setImageResource(resourceID);
            referenceIcon.setVisibility(View.VISIBLE);
        }
    }

    public void makeSelectable(boolean selectable)
    {
        // Selection is offered only on actual cards. The same condition applies to the selected
        // state below.
        _selectorIcon.setVisibility(selectable && isActual ? VISIBLE : GONE);
    }

    public void setFileSelected(boolean selected)
    {
        _selectorIcon.setSelected(selected && isActual);
    }

    /**
     * The player may call from any thread. post() moves the update onto the view's queue, and
     * states not listed in the switch are ignored.
     */
    @Override public void onNewEvent(AudioPlayerEvent event)
    {
        post(() -> {
            if (_audioPlayer == null)
                return;
            switch (event.state)
            {
                case STOPPED:
                    _audioPlayer.stop(event.duration);
                    break;
                case PLAYING:
                    _audioPlayer.play(event.duration, event.progress);
                    break;
                case PAUSED:
                    _audioPlayer.pause(event.duration, event.progress);
                    break;
                case NOT_READY:
                    _audioPlayer.loading();
                    break;
                case DURATION_CALCULATED:
                    _audioPlayer.setDuration(event.duration);
                    break;
            }
        });
    }

    /**
     * Requires a bound attachment; with none, getAttachment() is null and this call fails.
     */
    @Override public String getUid()
    {
        return getAttachment().getUID();
    }

    @Override public File getFile()
    {
        return getAttachment().getLocalFile(accountKey);
    }

    /**
     * Clears filesFlex and adds one card per file; a null list leaves it empty. A null
     * actualAttachments marks every file actual. With {5}, a file whose id is 7 is non-actual:
     * only its go-to-actual zone is clickable, and it passes file.getRootId() to the card
     * listener.
     */
    public static void fillFilesLayout(FlexboxLayout filesLayout, List<? extends IAttachment> files, TaskAdapter adapter, boolean isSquare, Set<Integer> actualAttachments)
    {
        filesLayout.removeAllViews();

        if (files != null)
        {
            for (IAttachment file : files)
            {
                final FileCard fc = new FileCard(filesLayout.getContext());
                boolean isActual = actualAttachments == null || actualAttachments.contains(file.getId());
                fc.initFileCard(file, isActual, isSquare, adapter.isSelectingFiles(), adapter.getForwardInfo().isFileSelected(file, adapter.getCc()), adapter.getAccountKey());
                if (isActual)
                {
                    // One listener object handles click, long-click and touch for actual cards.
                    fc.setOnClickListener(adapter.getFileCardListener());
                    fc.setOnLongClickListener(adapter.getFileCardListener());
                    fc.setOnTouchListener(adapter.getFileCardListener());
                }
                else
                    fc.setOnNonActualZoneClickListener(v -> {
                        // Re-read on each click, and skipped when the adapter has no listener at
                        // that moment.
                        if (adapter.getFileCardListener() != null)
                            adapter.getFileCardListener().accept(file.getRootId());
                    });
                filesLayout.addView(fc);
            }
        }
    }

    /**
     * file preview has loaded successfully
     */
    private void hideExtension()
    {
        // Guards against the load callback arriving after the card was cleared with a null file.
        if (_attachment == null)
            return;

        _previewLoadComplete = true;
        if (_tvExtension != null)
            _tvExtension.setVisibility(GONE);
    }

    /**
     * Walks the direct children of vg. The loop returns at the first child that is not a FileCard
     * or has no attachment, so no later children are checked.
     */
    public static void onFileDownloadIntentReceived(Intent intent, ViewGroup vg, DownloadHelper downloadHelper, AccountKey accountKey)
    {
        if (intent == null)
            return;

        if (vg == null)
            return;

        for (int i = 0; i < vg.getChildCount(); i++)
        {
            final View childAt = vg.getChildAt(i);
            if (!(childAt instanceof FileCard))
                return;

            final FileCard fc = (FileCard) childAt;
            final IAttachment attachment = fc.getAttachment();
            if (attachment == null)
                return;

            // A progress event carries its own status in the intent. A completion event asks
            // downloadHelper for the settled status of the attachment.
            if (DownloadHelper.isProgressEvent(intent, attachment))
                fc.setDownloadProgress(DownloadHelper.getProgressStatus(intent));
            else if (DownloadHelper.isCompletionEvent(intent, attachment))
                fc.setDownloadProgress(downloadHelper.getDownloadStatus(attachment));
        }
    }
}
