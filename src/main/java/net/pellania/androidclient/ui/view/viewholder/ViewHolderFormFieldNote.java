/*
 * Renders a read-only note field. It shows the field name as decoded, linkified text, an optional
 * action button, and the field's link as an image preview, an embedded video or plain link text.
 * The WebView used for video is created once in the constructor and may be missing if creation
 * failed; video links then fall back to link text. Video loading is deferred and asynchronous, so
 * bind and loadVideo capture the bound entry and drop work whose entry no longer matches after the
 * holder is rebound. Button clicks are handed, together with the adapter's form, cache,
 * calculator, account and broadcaster objects, to the listener passed at construction.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

public class ViewHolderFormFieldNote extends ViewHolderFormFieldBase {
    private static final String TAG = "ViewHolderFormFieldNote";

    /**
     * Alpha values for the note button; a disabled button is drawn at half opacity.
     */
    private static final float ENABLED_BUTTON_ALPHA = 1f;
    private static final float DISABLED_BUTTON_ALPHA = 0.5f;

    private final TextView mDescriptionTv;
    private final TextView mButton;
    private final TextView mLinkTv;
    private final ViewGroup mMediaParentFl;
    private final ImageView mPictureIv;
    private final ProgressBar mLoading;
    private final OnFormFieldNoteButtonClickedListener mOnButtonClickListener;
    private final LinkClickHandlerBase mLinkClickHandler;
    /**
     * Not final because creating it can fail; null then means video links are shown as text
     * instead.
     */
    private WebView mVideoView;

    public ViewHolderFormFieldNote(
            ViewGroup parent,
            LinkClickHandlerBase linkClickHandler,
            OnFormFieldNoteButtonClickedListener onFormFieldNoteButtonClickedListener
    ) {
        super(parent, R.layout.item_nd_form_field_note);

        mDescriptionTv = itemView.findViewById(R.id.nd_form_field_note_description_tv);
        mButton = itemView.findViewById(R.id.nd_form_field_note_button_cv);
        mLinkTv = itemView.findViewById(R.id.nd_form_field_note_link_tv);
        mMediaParentFl = itemView.findViewById(R.id.nd_form_field_note_image_fl);
        mPictureIv = itemView.findViewById(R.id.nd_form_field_note_image_sdv);
        mLoading = itemView.findViewById(R.id.nd_form_field_note_image_progress);

        // Creating a WebView can throw. Catching the exception keeps the holder usable and leaves
        // mVideoView null, which bind checks before choosing video.
        try {
            mVideoView = new WebView(parent.getContext());
            ViewUtils.setForceDarkThemeAllowed(mVideoView, false);
            FrameLayout.LayoutParams webViewLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            webViewLp.gravity = Gravity.CENTER;
            mVideoView.setLayoutParams(webViewLp);
            mMediaParentFl.addView(mVideoView);
        }
        catch (Exception e) {
            _L.w(TAG, e, "Unable to add WebView, continuing without video playback");
        }

        mButton.setOnClickListener(this);
        mLinkClickHandler = linkClickHandler;

        mOnButtonClickListener = onFormFieldNoteButtonClickedListener;
    }

    /**
     * Hides the WebView and shows the spinner while loading. The target width is the item's width
     * minus padding, capped on tablets by a resource maximum. The media frame keeps the height
     * MediaHelper computes for that width until the video is ready. When loading finishes, the
     * callback compares the entry captured at the start with the current one and ignores a result
     * for an old entry; otherwise it restores wrap-content height and reveals the video.
     */
    private void loadVideo() {
        mVideoView.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.VISIBLE);
        int targetWidth = ViewUtils.getWidthConsiderPadding(itemView);
        if (ResourceUtils.isTablet()) {
            targetWidth = Math.min(targetWidth, ResourceUtils.getInteger(net.pellania.resources.R.integer.form_field_media_max_width));
        }
        setMediaParentHeight(MediaHelper.getVideoHeight(targetWidth));
        final Object loadingEntry = mEntry;
        MediaHelper.loadVideoIntoView(mVideoView, targetWidth, mEntry.formField.link, view -> {
            if (mEntry != loadingEntry) {
                return;
            }
            setMediaParentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mVideoView.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
        });
    }

    private void setMediaParentHeight(int height) {
        // Changing the height in the existing layout params has no visible effect until
        // requestLayout runs.
        mMediaParentFl.getLayoutParams().height = height;
        mMediaParentFl.requestLayout();
    }

    /**
     * Needs a non-null button, which bind checks first. The button is disabled while files are
     * being selected. When a form is being created, only an open-URL button with a non-empty URL
     * is enabled. Otherwise every action is enabled except a trigger-bot button whose botId is 0
     * and a create-subform button whose subFormId is 0 or less; for example, subFormId 0 gives
     * false and subFormId 5 gives true.
     */
    private boolean buttonShouldBeEnabled() {
        if (mEntry.getAdapter().isSelectingFiles()) {
            return false;
        }

        boolean isCreatingForm = mEntry.getAdapter().isCreatingForm();
        int buttonAction = mEntry.formField.button.action;

        if (isCreatingForm) {
            String buttonUrl = mEntry.formField.button.url;
            return buttonAction == FormField.Button.ACTION_OPEN_URL && !TextUtils.isEmpty(buttonUrl);
        }
        else {
            if (buttonAction == FormField.Button.ACTION_TRIGGER_BOT
                    && mEntry.formField.button.botId == 0) {
                _L.d(TAG, "buttonShouldBeEnabled: false, botId is 0");
                return false;
            } else return !(buttonAction == FormField.Button.ACTION_CREATE_SUBFORM && mEntry.formField.button.subFormId <= 0);
        }
    }

    @Override
    public void bind(Object item) {
        super.bind(item);

        final AccountKey accountKey = mEntry.getAdapter().getAccountKey();

        // The field name is URL-decoded before display, then links in it are made clickable using
        // the account's base URL and the external-source warning flag from the user's profile.
        mDescriptionTv.setText(Uri.decode(mEntry.formField.name));
        LinkUtils.assignLinkSpannables(
                mDescriptionTv,
                AccountKeyExtKt.baseUrl(accountKey),
                mLinkClickHandler,
                Profile.hasExternalSourceWarningFlag(mEntry.getAdapter().ac().getUserProfile(accountKey)),
                mEntry.getAdapter().ac());

        // The button row appears only when the field defines a button; its enabled state and alpha
        // are set together.
        if (mEntry.formField.button != null) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(mEntry.formField.button.name);
            boolean isEnabled = buttonShouldBeEnabled();
            mButton.setEnabled(isEnabled);
            mButton.setAlpha(isEnabled ? ENABLED_BUTTON_ALPHA : DISABLED_BUTTON_ALPHA);
        } else {
            mButton.setVisibility(View.GONE);
        }

        // Stays false unless an image preview or a video is set up below; in that case the final
        // block hides the media frame and shows the link as text.
        boolean showMediaLayout = false;
        if (!TextUtils.isEmpty(mEntry.formField.link)) {
            mLinkTv.setVisibility(View.GONE);
            mMediaParentFl.setVisibility(View.VISIBLE);
            mPictureIv.setVisibility(View.VISIBLE);

            // An image preview takes precedence over video. The WebView is set to INVISIBLE so a
            // video from an earlier binding of this holder is not shown with the picture.
            if (ImageHelper.canPreviewImage(mEntry.formField.link, mEntry.getAdapter().getImageProvider())) {
                mLoading.setVisibility(View.VISIBLE);
                setMediaParentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                if(mVideoView != null) {
                    mVideoView.setVisibility(View.INVISIBLE);
                }
                // The spinner is hidden whether the preview loads or fails, so a broken image does
                // not leave it spinning.
                ImageProvider.Callback callback = new ImageProvider.Callback() {
                    @Override
                    public void onSuccess() {
                        mLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception ex) {
                        mLoading.setVisibility(View.GONE);
                    }
                };
                ImageHelper.setPreviewImageIntoView(
                        Uri.parse(mEntry.formField.link),
                        mPictureIv,
                        callback,
                        mEntry.getAdapter().getImageProvider()
                );
                showMediaLayout = true;
            } else if(mVideoView != null) {
                if (MediaHelper.isSupportedVideoLink(mEntry.formField.link)) {
                    mPictureIv.setVisibility(View.INVISIBLE);
                    final Object boundEntry = mEntry;
                    // Posting delays loadVideo to a later pass of the main thread, where it reads
                    // the item's width. The entry check skips the load if the holder has been
                    // rebound to another entry in the meantime.
                    itemView.post(() -> {
                        if (mEntry == boundEntry) {
                            loadVideo();
                        }
                    });
                    showMediaLayout = true;
                }
            }
        }

        // Reached for an empty link, an unsupported link, or a video link with no WebView. The
        // link text is shown only when the link is non-empty, so an empty link hides both the
        // media and the text.
        if (!showMediaLayout) {
            mMediaParentFl.setVisibility(View.GONE);
            mLinkTv.setText(Uri.decode(mEntry.formField.link));
            LinkUtils.assignLinkSpannables(
                    mLinkTv,
                    AccountKeyExtKt.baseUrl(accountKey),
                    mLinkClickHandler,
                    Profile.hasExternalSourceWarningFlag(mEntry.getAdapter().ac().getUserProfile(accountKey)),
                    mEntry.getAdapter().ac());
            mLinkTv.setVisibility(TextUtils.isEmpty(mEntry.formField.link) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the note button is handled, and only when the field still defines a button.
        if (view.getId() == mButton.getId() && mEntry.formField.button != null) {
            mOnButtonClickListener.onNoteButtonClicked(
                    mEntry.formField.button,
                    mEntry.getForm(),
                    mEntry.getAdapter().cc(),
                    mEntry.getAdapter().getFormDataCalculator(),
                    mEntry.getAdapter().getAccountKey(),
                    mEntry.getAdapter().ac(),
                    mEntry.getAdapter().formDataCalculatorFactory(),
                    mEntry.getAdapter().broadcaster()
            );
        }
    }

    /**
     * Receives the pressed button plus the form and the adapter's services needed to carry out the
     * button's action.
     */
    public interface OnFormFieldNoteButtonClickedListener {
        void onNoteButtonClicked(
                FormField.Button button,
                Form parentForm,
                CacheController cc,
                FormDataCalculator formDataCalculator,
                AccountKey accountKey,
                AccountController ac,
                FormDataCalculatorFactory formDataCalculatorFactory,
                Broadcaster broadcaster
        );
    }
}
