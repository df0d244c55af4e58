/*
 * Signup page fragment that collects a first and last name, terms and marketing consent and an
 * optional avatar, and passes each user event to its presenter. Text changes, checkbox toggles,
 * Enter keys and button taps become presenter callbacks. The presenter answers through
 * setNextButtonEnabled, setInputEnabled and setProgressVisible. Avatar editing runs through a
 * ChangeImageDialog, a library picker or camera, and a crop screen. Dialog and picker results
 * return through onActivityResult, which maps request codes onto presenter image callbacks.
 * onCreateView fills every view field, so it must run before the presenter calls any setter.
 */
package net.pellania.androidclient.loginflow.ui.pages.ask_name;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.span.ClickableSpanWithoutUnderLine;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.ImageProviderRequest;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.newdesign.crop_photo.CropAvatarFragment;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.ChangeImageDialog;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

@LogScreenViewParam(screenView = "Signup - Personal Info")
public class AskName extends LoginFlowFragment<AskNamePageContract.Presenter> implements AskNamePageContract.View {

    private static final String TAG = "AskName";

    private View mProgress;
    private View mNext;
    private EditText mFirstNameInput;
    private EditText mLastNameInput;
    private CheckBox mMarketingFlag;
    private CheckBox mTosFlag;
    private ImageView mAvatarIv;
    private TextView mAvatarTv;
    private View mAvatarPb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned root to the container itself.
        View root = inflater.inflate(R.layout.fragment_lf_page_ask_name, container, false);
        mProgress = root.findViewById(R.id.al_progress);
        mFirstNameInput = (EditText)root.findViewById(R.id.lf_an_fname);
        mLastNameInput = (EditText)root.findViewById(R.id.lf_an_lname);

        mMarketingFlag = root.findViewById(R.id.lf_an_marketing_cb);
        mTosFlag = root.findViewById(R.id.lf_an_tos_cb);

        mAvatarIv = root.findViewById(R.id.lf_an_avatar_iv);
        mAvatarTv = root.findViewById(R.id.lf_an_avatar_tv);
        mAvatarPb = root.findViewById(R.id.lf_an_avatar_pb);

        // Both the avatar image and its caption open the same avatar edit flow.
        mAvatarIv.setOnClickListener(view -> mPresenter.onEditAvatarClicked());
        mAvatarTv.setOnClickListener(view -> mPresenter.onEditAvatarClicked());

        // Checkbox listeners fire only when the state changes, so the presenter keeps its own
        // starting values for both flags until the user toggles a box.
        mMarketingFlag.setOnCheckedChangeListener((compoundButton, isChecked) -> mPresenter.onMarketingFlagChanged(isChecked));
        mTosFlag.setOnCheckedChangeListener((compoundButton, isChecked) -> mPresenter.onTosFlagChanged(isChecked));

        {
            // Builds the terms line as plain text followed by a tappable terms-of-use link that
            // opens the terms URL in a web page.
            TextView tosTV = root.findViewById(R.id.lf_an_tos_tv);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            {
                String agreeText = ResourceUtils.string(R.string.i_agree_to);
                // The span runs from just after the agree text and its space to the builder length
                // after the terms text was appended. For example, a 10-character agree text and a
                // 12-character terms text give a span from 11 to 23.
                builder.append(agreeText)
                        .append(" ")
                        .append(ResourceUtils.string(R.string.terms_of_use))
                        .setSpan(new ClickableSpanWithoutUnderLine<>(url -> FragmentsHelper.showWebPage(url, getContext().getApplicationContext()), ResourceUtils.string(R.string.show_terms_url)), agreeText.length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The period is appended after setSpan, and the exclusive flags stop the span from
                // growing over it.
                builder.append(".");
                tosTV.setText(builder);
                // Without LinkMovementMethod the clickable span would not receive taps.
                tosTV.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // Opens the page with the cursor and soft keyboard on the first-name field.
        mFirstNameInput.requestFocus();
        ViewUtils.showKeyboard2(mFirstNameInput);

        mFirstNameInput.setOnKeyListener((view, i, keyEvent) ->
        {
            _L.d(TAG, "onKey, code: %d, event: %s", i, keyEvent);
            // One Enter press delivers a down and an up event. Acting only on ACTION_UP handles
            // each press once, and the down event is left unconsumed.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP)
                return false;

            if (i == KeyEvent.KEYCODE_ENTER) {
                // Enter in the first-name field moves focus to the last-name field and consumes
                // the key.
                mLastNameInput.requestFocus();
                return true;
            }
            return false;
        });

        mLastNameInput.setOnKeyListener((view, i, keyEvent) ->
        {
            _L.d(TAG, "onKey, code: %d, event: %s", i, keyEvent);
            if (keyEvent.getAction() != KeyEvent.ACTION_UP)
                return false;

            if (i == KeyEvent.KEYCODE_ENTER) {
                // mNext is assigned further down in this method, which runs before any key event
                // can arrive. Enter submits only while Next is enabled, and the key is consumed
                // either way.
                if (mNext.isEnabled())
                    mPresenter.onNextClicked();

                return true;
            }
            return false;
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves both inputs; tell them apart by their editable
                if (mFirstNameInput.getEditableText() == s) {
                    mPresenter.onFirstNameChanged(s.toString());
                } else if (mLastNameInput.getEditableText() == s) {
                    mPresenter.onLastNameChanged(s.toString());
                }
            }
        };

        mFirstNameInput.addTextChangedListener(watcher);
        mLastNameInput.addTextChangedListener(watcher);

        root.findViewById(R.id.al_back).setOnClickListener(v ->
        {
            // The keyboard is hidden before the activity handles back. getActivity can be null
            // once the fragment is detached.
            ViewUtils.hideKeyboard2(this);
            if (getActivity() != null)
                getActivity().onBackPressed();
        });
        mNext = root.findViewById(R.id.al_next);
        mNext.setOnClickListener(v ->
        {
            // The keyboard is hidden before the presenter either starts the signup request or
            // navigates.
            ViewUtils.hideKeyboard2(this);
            mPresenter.onNextClicked();
        });

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 2 and 4 return a picked or captured image. Request 6 is the ChangeImageDialog
        // result, linked to this fragment by setTargetFragment in showEditingImageUi.
        switch (requestCode) {

            case 2:
            case 4:
                // The OK flag and the result URI go to the presenter, with a null URI when no data
                // intent came back.
                mPresenter.onImageChosen(resultCode == Activity.RESULT_OK, data == null ? null : data.getData());
                break;
            case 6:
                // The dialog reports the chosen option as an int extra. The -1 default for a
                // missing extra matches no case, so nothing happens then.
                switch (data.getIntExtra("CHANGE_IMAGE_CHOSEN_ACTION_TYPE", -1)) {
                    case 0:
                        mPresenter.onTakePhotoChangeImageOptionClicked();
                        break;
                    case 1:
                        mPresenter.onChooseFromLibraryChangeImageOptionClicked();
                        break;
                    case 2:
                        mPresenter.onRemoveImageChangeImageOptionClicked();
                        break;
                }
                break;
        }
    }

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.Name;
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        mNext.setEnabled(enabled);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        mProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        mFirstNameInput.setEnabled(enabled);
        mLastNameInput.setEnabled(enabled);
        mTosFlag.setEnabled(enabled);
        mMarketingFlag.setEnabled(enabled);
    }

    @Override
    public void showEditingImageUi(boolean hasImage, String titleText, String descriptionText) {
        // Showing a dialog after the state is saved would commit a fragment transaction too late
        // and throw, so the request is dropped.
        if (isStateSaved())
            return;

        ChangeImageDialog fragment = ChangeImageDialog.newInstance(hasImage, titleText, descriptionText);
        fragment.show(getFragmentManager(), ChangeImageDialog.generateTag());
        // Request code 6 routes the dialog's answer to the case 6 branch of onActivityResult.
        fragment.setTargetFragment(this, 6);
    }

    @Override
    public String startTakingPhoto() {
        return CompatibilityUtils.takePhoto(this);
    }

    @Override
    public String openCamera() {
        return CompatibilityUtils.openCamera(this);
    }

    @Override
    public void startChoosingImageFromLibrary() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The generic image type opens the picker, and the extra narrows it to PNG and JPEG. The
        // result comes back as request 4.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpg", "image/jpeg"});
        startActivityForResult(intent, 4);
    }

    @Override
    public void startCroppingPicture(Uri imageUri, AccountKey accountKey) {
        // The presenter's simple class name travels to the crop screen. The presenter uses that
        // name to accept only crop broadcasts addressed to it.
        FragmentUtils.openFragment(CropAvatarFragment.newInstance(accountKey, mPresenter.getClass().getSimpleName(), imageUri), R.id.lf_fragment, getFragmentManager(), R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void showAvatarUpdating(boolean isUpdating) {
        // The avatar image and its progress bar swap visibility, so only one of them shows.
        mAvatarIv.setVisibility(isUpdating ? View.GONE : View.VISIBLE);
        mAvatarPb.setVisibility(isUpdating ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateAvatarState(Uri imageUrl, ImageProvider imageProvider) {
        // Loads the chosen image circle-cropped into the avatar, hides the progress bar and
        // changes the caption to the edit text.
        imageProvider.load(ImageProviderRequest.imageSource(imageUrl).cropCircle().into(mAvatarIv).build());
        mAvatarPb.setVisibility(View.GONE);
        mAvatarTv.setText(ResourceUtils.string(R.string.edit_photo));
    }

    @Override
    public void updateAvatarState(Person person, int userId) {
        // Resets the avatar to the empty placeholder with the add-photo caption.
        mAvatarIv.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_empty_avatar));
        mAvatarPb.setVisibility(View.GONE);
        mAvatarTv.setText(ResourceUtils.string(R.string.add_photo));
    }

    @Override
    public void showImageChangeError(String message) {
        // The toast is shown only while the fragment has a context.
        if (getContext() !=  null)
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The org-logo callbacks of the shared image view contract are empty because this page shows
     * only an avatar.
     */
    @Override
    public void hideOrgLogoEditingUi() {

    }

    @Override
    public void showOrgLogoUpdating(boolean isUpdating) {

    }

    @Override
    public void updateOrgLogoState(int userId, String logoUrl) {

    }

    @Override
    public void updateOrgLogoStateEmpty() {

    }
}
