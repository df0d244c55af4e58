/*
 * Shows one attachment as a gallery page, picking a zoomable image, a rendered PDF preview, an
 * inline audio player or a file-type placeholder with an action button according to its download
 * status. initFromAttachment binds the attachment and account key, then updatePreviewPage sets
 * widget visibility from the status and hands off to updatePdfPreview. While the page is attached
 * to a window, a broadcast receiver re-runs updatePreviewPage on download and PDF-preview events
 * for this attachment. Image loading reports back through onSuccess/onError, audio playback state
 * arrives through onNewEvent, and downloads are started through the listener given at
 * construction.
 */
package net.pellania.androidclient.newdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenviren.audiocontroller.player.AudioPlayerEvent;
import com.zenviren.audiocontroller.player.AudioPlayerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.RemoteLogEvent.SimpleLogEvent;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.newdesign.audio.player.AudioPlayerDelegate;
import net.pellania.androidclient.ui.fragment.GalleryPagerAdapterNd;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

import static net.pellania.androidclient.DiExtensionsKt.appComponent;
import static net.pellania.androidclient.DiExtensionsKt.userComponent;

public class FilePreviewPage extends RelativeLayout implements View.OnClickListener, ImageProvider.Callback, AudioPlayerListener
{
    private final static String TAG = "FilePreviewPage";

    public final static float SCALE_OVERZOOM_VALUE = 5F;

    private TextView mTvFileExtension;
    private ImageView mReferenceIcon;
    private TextView mTvNoPreview;
    private Button mBtnOpen;
    private Button mBtnCancel;
    private Button mBtnCancelPdf;
    private PhotoView mPreview;
    private PDFView mPdfView;
    private ProgressBar mProgress;
    private View.OnClickListener mImageClickListener;
    private ImageView mPlayButton;
    /**
     * Stays null until initFromAttachment runs; the click and broadcast handlers return early
     * while it is null.
     */
    private IAttachment mAttachment = null;
    private GalleryPagerAdapterNd.OnFileDownloadListener mOnFileDownloadListener;
    private BroadcastReceiver mFileDownloadProgressReceiver;
    private AudioPlayerDelegate mPlayer;
    /**
     * Stored together with the attachment; every userComponent lookup in this class uses it, so
     * initFromAttachment must run before any download, cancel or playback action.
     */
    private AccountKey accountKey;

    public FilePreviewPage(Context context)
    {
        super(context);
        init();
    }

    public FilePreviewPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FilePreviewPage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets both listeners after init has wired the buttons; the other three constructors leave
     * them null, and only the image single-tap checks for null.
     */
    public FilePreviewPage(Context context,
                           GalleryPagerAdapterNd.OnFileDownloadListener listener,
                           View.OnClickListener imageClickListener)
    {
        this(context);
        mImageClickListener = imageClickListener;
        mOnFileDownloadListener = listener;
    }

    /**
     * Inflates the layout into this view and registers this page as click listener of every
     * button, so onClick tells them apart by reference.
     */
    private void init()
    {
        inflate(getContext(), R.layout.nd_file_preview_page, this);
        mTvFileExtension = findViewById(R.id.nd_fpp_file_extension);
        mReferenceIcon = findViewById(R.id.nd_fpp_reference_icon);
        mTvNoPreview = findViewById(R.id.nd_fpp_no_preview);
        mBtnOpen = findViewById(R.id.nd_fpp_open_with);
        mBtnOpen.setOnClickListener(this);
        mBtnCancel = findViewById(R.id.nd_fpp_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnCancelPdf = findViewById(R.id.nd_fpp_cancel_download_pdf_preview);
        mBtnCancelPdf.setOnClickListener(this);
        mPreview = findViewById(R.id.nd_fpp_picture);
        mPdfView = findViewById(R.id.nd_fpp_pdf_view);
        mProgress = findViewById(R.id.nd_fpp_download_progress);
        View audioLayout = findViewById(R.id.nd_fpp_audio_layout);
        mPlayButton = findViewById(R.id.nd_fpp_audio_play);
        // The delegate owns the audio row (progress bar, play button and time labels) and is later
        // driven by updatePreviewPage and onNewEvent.
        mPlayer = AudioPlayerDelegate.withDuration(audioLayout,
                (ProgressBar) findViewById(R.id.nd_fpp_audio_progress),
                mPlayButton,
                findViewById(R.id.nd_fpp_audio_time_divider),
                (TextView) findViewById(R.id.nd_fpp_audio_time_full),
                (TextView) findViewById(R.id.nd_fpp_audio_time_elapsed));
        mPlayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtnOpen)
        {
            _L.d(TAG, "onClick, onOpenClicked");
            onOpenClicked();
        }
        else if (v == mBtnCancel)
        {
            _L.d(TAG, "onClick, onCancelClicked");
            onCancelClicked();
        }
        else if (v == mBtnCancelPdf)
        {
            onCancelDownloadPdfPreviewClicked();
        }
        else if (v == mPlayButton)
        {
            onPlayClicked();
        }
        else
        {
            // Any other view routed here is forwarded as a click on the page itself.
            _L.d(TAG, "onClick, this.performClick();");
            this.performClick();
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        _L.d(TAG, "onAttachedToWindow");

        // A new receiver is created on each attach and released on detach, so a page that is
        // re-attached registers exactly one live receiver.
        mFileDownloadProgressReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                FilePreviewPage.this.onIntentReceived(intent);
            }
        };
        appComponent(this).broadcaster().registerFileDownloadProgressReceiver(mFileDownloadProgressReceiver);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        _L.d(TAG, "onDetachedFromWindow");

        // Skips cleanup when no receiver is registered, so the unregister and the cleanup below
        // run once per attach.
        if(mFileDownloadProgressReceiver == null)
            return;

        appComponent(this).broadcaster().unregisterReceiver(mFileDownloadProgressReceiver);
        mFileDownloadProgressReceiver = null;
        // Cancels any image load still targeting mPreview so it cannot finish after the page has
        // left the window.
        userComponent(this, accountKey).imageProvider().cancelRequest(mPreview);
        // Mirrors the addListener call made in the Downloaded case of updatePreviewPage, removing
        // this page from the shared audio player's listeners when the attachment is playable.
        if (MediaHelper.isPlayable(mAttachment, accountKey, userComponent(this, accountKey).downloadHelper()))
            appComponent(this).audioPlayer().removeListener(this);
    }

    public void initFromAttachment(IAttachment att, AccountKey accountKey)
    {
        FileCard.updateWebFileIconsVisibility(mReferenceIcon, att);

        mAttachment = att;
        this.accountKey = accountKey;
        DownloadHelper.DownloadStatusEx status = userComponent(this, accountKey).downloadHelper().getDownloadStatus(att);
        // An Opus extension marks the file as audio; passing false for pdfPreviewFailed lets the
        // PDF preview be evaluated too.
        updatePreviewPage(status, MediaHelper.isOpus(MediaHelper.getFileExtension(att.getName())), false);

        // References and uploads get no image preview, no PDF preview download and no extension
        // label.
        if (!att.isReference() && status.getDownloadStatus() != DownloadHelper.DownloadStatus.Uploading)
        {
            ImageProvider provider = userComponent(this, accountKey).imageProvider();
            // An image preview is tried when the MIME type can be previewed, or when an Attachment
            // reports a preview image but no PDF preview.
            if (ImageHelper.canPreviewMimeType(att, provider) ||
                    (att instanceof Attachment &&((Attachment) att).hasPreviewImg && !((Attachment) att).hasPreviewPdf))
            {
                // Only used in the error log below; the image itself is loaded from the preview
                // URL.
                File img = att.getLocalFile(accountKey);
                mPreview.setVisibility(View.VISIBLE);
                // The spinner stays up until onSuccess or onError hides it.
                mProgress.setVisibility(View.VISIBLE);
                try
                {
                    Uri imageUrl = att.getPreviewUrl(accountKey);
                    // Passes this page as the callback, which leads to onSuccess or onError.
                    ImageHelper.setImageIntoViewWithOriginalSize(imageUrl, mPreview, this, provider);
                }
                catch (Exception e)
                {
                    _L.e(TAG, e, "initFromAttachment: failed to set image uri. Local uri: %s, exception: %s", img, e);
                    mPreview.setVisibility(View.GONE);
                }
            }

            // Requests the PDF preview only when it is not already stored locally; the resulting
            // broadcasts refresh the page through onIntentReceived.
            if (att.hasPdfPreview() && !pdfPreviewDownloaded(accountKey, att))
                mOnFileDownloadListener.startDownloadPdfPreview(mAttachment);

            // Only the text is set here; whether the label is shown was already decided by
            // updatePreviewPage.
            mTvFileExtension.setText(MediaHelper.getFileExtension(att.getName()));
        }
    }

    @Override
    public void onSuccess()
    {
        mProgress.setVisibility(View.GONE);
        // Posting defers the scale setup until the view has laid out the new image, so the display
        // rect and view size used by getFullscreenScale are current.
        mPreview.post(() -> {
            if (mPreview == null)
                return;
            // Allows zooming 5 beyond the fill-screen scale, e.g. a fullscreen factor of 1.8 gives
            // a maximum scale of 6.8.
            mPreview.setMaximumScale(getFullscreenScale(mPreview) + 5f);
            mPreview.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
            {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e)
                {
                    if(mImageClickListener != null)
                        mImageClickListener.onClick(mPreview);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e)
                {
                    // Double tap toggles: when zoomed in past the minimum it animates back to the
                    // minimum, otherwise it animates to the scale that fills the view.
                    if (mPreview.getScale() > mPreview.getMinimumScale())
                    {
                        mPreview.setScale(mPreview.getMinimumScale(), true /* animate */);
                    }
                    else
                    {
                        mPreview.setScale(getFullscreenScale(mPreview), true /* animate */);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e)
                {
                    // Returning false leaves the individual events of a double tap unconsumed
                    // here.
                    return false;
                }
            });
        });
    }

    @Override
    public void onError(Exception ex)
    {
        mProgress.setVisibility(View.GONE);
        mPreview.setVisibility(View.GONE);
        _L.e(TAG, ex, "initFromAttachment: failed to set image uri.");
    }

    /**
     * Returns 1.0 when there is no display rect, otherwise asks ViewUtils for the zoom factor that
     * makes the displayed image fill the view's width and height.
     */
    private static float getFullscreenScale(PhotoView mPicture)
    {
        RectF rectF = mPicture.getDisplayRect();
        if (rectF == null)
            return 1.0f;

        return ViewUtils.getZoomFactorForFullscreen(mPicture.getWidth(), mPicture.getHeight(), rectF.width(), rectF.height());
    }

    /**
     * Collects the views that should be visible into a list and applies visibility in one pass at
     * the end; pdfPreviewFailed true skips the PDF step so the onError path of the PDF viewer
     * cannot re-trigger a load.
     */
    private void updatePreviewPage(DownloadHelper.DownloadStatusEx downloadStatusEx, boolean isAudioFile, boolean pdfPreviewFailed)
    {
        // A null status leaves every widget as it was.
        if (downloadStatusEx == null)
        {
            _L.w(TAG, "updatePreviewPage: download status is null");
            return;
        }

        DownloadHelper.DownloadStatus downloadStatus = downloadStatusEx.getDownloadStatus();
        _L.d(TAG, "updatePreviewPage, downloadStatus: %s", downloadStatus);

        // Cancel is hidden and disabled by default; only the Downloading case turns it back on.
        mBtnCancel.setVisibility(View.INVISIBLE);
        mBtnCancel.setEnabled(false);
        // The audio row shows for audio files unless the attachment is a reference or is still
        // uploading.
        mPlayer.setAudioPlayerVisibility(downloadStatus != DownloadHelper.DownloadStatus.IsReference &&
                                         downloadStatus != DownloadHelper.DownloadStatus.Uploading &&
                                         isAudioFile);
        List<View> visibleViews = new ArrayList<>();
        switch(downloadStatus)
        {
            case Downloaded:
                // Runs on every refresh that finds the file downloaded, including refreshes caused
                // by broadcasts, so the listener can be told more than once.
                if (mOnFileDownloadListener != null)
                    mOnFileDownloadListener.onFileDownloaded(mAttachment);

                mBtnOpen.setText(net.pellania.resources.R.string.nd_fpp_open);
                mBtnOpen.setEnabled(true);
                if (!isAudioFile)
                {
                    visibleViews.add(mTvFileExtension);
                    visibleViews.add(mTvNoPreview);
                }

                // Subscribes this page to audio player events, which arrive through onNewEvent.
                if (MediaHelper.isPlayable(mAttachment, DownloadHelper.DownloadStatus.Downloaded))
                    appComponent(this).audioPlayer().addListener(this);

                // APK attachments never get an Open button; onOpenClicked ignores them as well.
                if (!MediaHelper.isApkAttachment(getAttachment()))
                    visibleViews.add(mBtnOpen);
                break;
            case Downloading:
                // The button stays visible but disabled while the download runs, with Cancel shown
                // beside it.
                mBtnOpen.setText(net.pellania.resources.R.string.nd_fpp_downloading);
                mBtnOpen.setEnabled(false);
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnCancel.setEnabled(true);

                if (!isAudioFile)
                {
                    visibleViews.add(mTvFileExtension);
                    visibleViews.add(mTvNoPreview);
                }

                // Feeds the download fraction into the audio row so it can show download progress
                // for audio files.
                mPlayer.setDownloadingProgress(downloadStatusEx.getDownloadProgressFraction());
                visibleViews.add(mBtnOpen);
                break;
            case IsReference:
                mBtnOpen.setText(net.pellania.resources.R.string.nd_fpp_open);
                mBtnOpen.setEnabled(true);
                visibleViews.add(mReferenceIcon);
                visibleViews.add(mTvNoPreview);
                visibleViews.add(mBtnOpen);
                break;
            case Remote:
                mBtnOpen.setText(net.pellania.resources.R.string.nd_fpp_download);
                mBtnOpen.setEnabled(true);
                if (!isAudioFile)
                {
                    visibleViews.add(mTvFileExtension);
                    visibleViews.add(mTvNoPreview);
                }
                visibleViews.add(mBtnOpen);
                break;
            // During upload only the spinner is shown; the label, icon and button are hidden.
            case Uploading:
                visibleViews.add(mProgress);
                break;
        }

        // Each of these five views becomes VISIBLE if it was collected above and GONE otherwise;
        // e.g. a Remote non-audio file shows the extension, the no-preview text and the Download
        // button, while the reference icon and spinner disappear. mBtnCancel, mPreview and
        // mPdfView are managed elsewhere.
        Utils.Arrays.forEach(new View[] {mTvFileExtension, mReferenceIcon, mTvNoPreview, mBtnOpen, mProgress},
                v -> v.setVisibility(visibleViews.contains(v) ? View.VISIBLE : View.GONE));

        if (!pdfPreviewFailed)
            updatePdfPreview();
    }

    /**
     * Handles three cases: a PDF preview that is still downloading, a stored one that is shown,
     * and none at all; it overrides the visibility just set by updatePreviewPage.
     */
    private void updatePdfPreview()
    {
        if (!mAttachment.hasPdfPreview())
        {
            mPdfView.setVisibility(View.GONE);
        }
        else if (userComponent(this, accountKey).downloadHelper().pdfPreviewIsDownloading(-mAttachment.getId()) &&
                !mAttachment.isPdf())
        {
            // While the preview of a non-PDF file downloads, only the spinner and the preview
            // Cancel button are shown.
            mProgress.setVisibility(View.VISIBLE);
            mBtnCancelPdf.setVisibility(View.VISIBLE);
            mBtnOpen.setVisibility(View.GONE);
            mTvFileExtension.setVisibility(View.GONE);
            mTvNoPreview.setVisibility(View.GONE);
            mReferenceIcon.setVisibility(View.GONE);
        }
        else if (pdfPreviewDownloaded(accountKey, mAttachment))
        {
            // A stored preview replaces every placeholder widget.
            mProgress.setVisibility(View.GONE);
            mBtnOpen.setVisibility(View.GONE);
            mTvFileExtension.setVisibility(View.GONE);
            mTvNoPreview.setVisibility(View.GONE);
            mReferenceIcon.setVisibility(View.GONE);
            mBtnCancelPdf.setVisibility(View.GONE);

            // already showing the preview, don't load it again
            if (mPdfView.isShown())
                return;

            File localFile = ((Attachment) mAttachment).getLocalPdfPreviewFile(accountKey);

            mPdfView.setVisibility(View.VISIBLE);
            // The viewer pages by swipe, zooms on double tap, forwards single taps to the page
            // click listener and keeps 8dp between pages.
            mPdfView.fromFile(localFile)
                    .enableSwipe(true)
                    .enableDoubletap(true)
                    .onTap(event -> {
                        mImageClickListener.onClick(mPdfView);
                        return true;
                    })
                    .spacing(ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_8))
                    .onError(e -> {
                        // On a load failure the viewer is hidden and the page is rebuilt with
                        // pdfPreviewFailed true, restoring the placeholder without trying the PDF
                        // again.
                        mPdfView.setVisibility(View.GONE);
                        mBtnCancelPdf.setVisibility(View.GONE);
                        updatePreviewPage(userComponent(this, accountKey).downloadHelper().getDownloadStatus(mAttachment),
                                          MediaHelper.isOpus(MediaHelper.getFileExtension(mAttachment.getName())), true);
                    })
                    .load();
        }
        else
        {
            // No preview is stored and none is downloading for a non-PDF file, so the viewer and
            // its Cancel button stay hidden.
            mPdfView.setVisibility(View.GONE);
            mBtnCancelPdf.setVisibility(View.GONE);
        }

    }

    /**
     * Only cancels the file download; the page is not refreshed here.
     */
    private void onCancelClicked()
    {
        if (mAttachment == null)
            return;

        mAttachment.cancelDownload(accountKey);
    }

    private void onCancelDownloadPdfPreviewClicked()
    {
        if (mAttachment == null)
            return;

        // Cancels the preview download and refreshes right away so the spinner and the preview
        // Cancel button are cleared.
        mAttachment.cancelDownloadPreview(accountKey);
        updatePreviewPage(userComponent(this,accountKey).downloadHelper().
                getDownloadStatus(mAttachment),
                MediaHelper.isOpus(MediaHelper.getFileExtension(mAttachment.getName())),
                false);
    }

    /**
     * Acts according to the current status: Remote starts a download, a local file (Downloaded or
     * Uploading) opens in an external app, a reference opens its URL, and Downloading does
     * nothing.
     */
    private void onOpenClicked()
    {
        if (mAttachment == null || MediaHelper.isApkAttachment(mAttachment))
            return;

        DownloadHelper.DownloadStatus downloadStatus = userComponent(this, accountKey).downloadHelper().getDownloadStatus(mAttachment).getDownloadStatus();
        if (downloadStatus == DownloadHelper.DownloadStatus.Remote)
        {
            mOnFileDownloadListener.startDownload(mAttachment);
        }
        else if (downloadStatus == DownloadHelper.DownloadStatus.Downloaded ||
                downloadStatus == DownloadHelper.DownloadStatus.Uploading)
        {
            File localFile = mAttachment.getLocalFile(accountKey);
            IntentHelper.openFile(getContext(), localFile);
        }
        else if (downloadStatus == DownloadHelper.DownloadStatus.IsReference)
        {
            LinkUtils.handleHttpLink(getContext(), mAttachment.getUrl());
        }
    }

    /**
     * Logs a remote event on every tap, then toggles playback of the local file if it is
     * downloaded or starts the download otherwise.
     */
    private void onPlayClicked()
    {
        if (mAttachment == null)
            return;

        RemoteLoggingHelper.logRemoteEvent(new SimpleLogEvent(SimpleLogEvent.Type.AudioMessagePlayed));
        if (userComponent(this, accountKey).downloadHelper().getDownloadStatus(mAttachment).getDownloadStatus() == DownloadHelper.DownloadStatus.Downloaded)
        {
            appComponent(this).audioPlayer().togglePlayback(getUid(), getFile());
        }
        else
        {
            mOnFileDownloadListener.startDownload(mAttachment);
        }
    }

    /**
     * The receiver gets every download broadcast, so each branch first checks that the intent
     * concerns this attachment before rebuilding the page from a freshly read status.
     */
    private void onIntentReceived(Intent intent)
    {
        if (intent == null)
            return;

        if (mAttachment == null)
            return;

        // PDF preview start and completion intents are matched by action name and by the
        // attachment UID.
        if (("ACTION_DOWNLOAD_PDF_PREVIEW_COMPLETE".equals(intent.getAction()) ||
                "ACTION_DOWNLOAD_PDF_PREVIEW_STARTED".equals(intent.getAction())) &&
                Broadcaster.isIntendedRecipient(intent, mAttachment.getUID()))
        {

            updatePreviewPage(userComponent(this, accountKey).downloadHelper().
                    getDownloadStatus(mAttachment),
                    MediaHelper.isOpus(MediaHelper.getFileExtension(mAttachment.getName())),
                    false);
        }
        else if (DownloadHelper.isProgressEvent(intent, mAttachment) ||
                DownloadHelper.isCompletionEvent(intent, mAttachment))
        {
            updatePreviewPage(userComponent(this, accountKey).downloadHelper().
                                                    getDownloadStatus(mAttachment),
                                    MediaHelper.isOpus(MediaHelper.getFileExtension(mAttachment.getName())),
                                    false);
        }
    }

    public IAttachment getAttachment()
    {
        return mAttachment;
    }

    @Override
    public void onNewEvent(AudioPlayerEvent event)
    {
        // Posting runs the state change on the view's UI thread queue, where the audio widgets may
        // be touched.
        post(() -> {
            if (mPlayer == null)
                return;

            // Maps each player state to the matching delegate call; duration and progress come
            // from the event.
            switch (event.state)
            {
                case STOPPED:
                    mPlayer.stop(event.duration);
                    break;
                case PLAYING:
                    mPlayer.play(event.duration, event.progress);
                    break;
                case PAUSED:
                    mPlayer.pause(event.duration, event.progress);
                    break;
                case NOT_READY:
                    mPlayer.loading();
                    break;
                case DURATION_CALCULATED:
                    mPlayer.setDuration(event.duration);
                    break;
            }
        });
    }

    /**
     * Used by the audio player to identify this page's track; needs a bound attachment.
     */
    @Override
    public String getUid()
    {
        return mAttachment.getUID();
    }

    @Override
    public File getFile()
    {
        return mAttachment.getLocalFile(accountKey);
    }

    /**
     * Returns false for a null attachment instead of calling it.
     */
    private boolean pdfPreviewDownloaded(AccountKey accountKey, IAttachment attachment)
    {
        if(attachment == null)
            return false;

        return attachment.previewDownloaded(accountKey);
    }
}
