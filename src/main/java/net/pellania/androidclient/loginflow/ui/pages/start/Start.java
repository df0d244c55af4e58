/*
 * Shows the login flow's start page: an email field, an optional base URL field with its button,
 * Next and Back controls, and a progress view. onCreateView binds the views and wires every
 * listener to the presenter in mPresenter, which receives text changes, clicks, the Enter key,
 * dialog choices and reCAPTCHA tokens. The presenter drives the screen back through the View
 * methods, which toggle visibility, enablement, errors, text and dialogs. Those methods use the
 * view fields, so they need onCreateView to have run first.
 */
package net.pellania.androidclient.loginflow.ui.pages.start;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.DeleteButtonEditText;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.newdesign.edit_tasks.SmallTextWatcher;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;

@LogScreenViewParam(screenView = "Signup or Login")
public class Start extends LoginFlowFragment<StartPageContract.Presenter> implements StartPageContract.View {
    private static final String TAG = "Start";

    private View mProgress;
    private DeleteButtonEditText mInputField;
    private TextInputLayout mInput;
    private View mNext;

    private TextInputLayout mInputURL;
    private DeleteButtonEditText mInputURLField;

    private Button mBaseUrlButton;

    public Start() { }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate( R.layout.fragment_lf_page_start, container, false );
        mProgress = root.findViewById(R.id.al_progress);

        mInput = root.findViewById(R.id.lf_sp_email_til);
        mInputField = root.findViewById(R.id.lf_sp_email);

        mInputURL = root.findViewById(R.id.lf_sp_base_url_til);
        mInputURLField = root.findViewById(R.id.lf_sp_base_url);
        // Tapping the URL field's delete button goes to the presenter instead of clearing the
        // field here. The button starts hidden but enabled.
        mInputURLField.setOnDeleteListener(v -> mPresenter.onClearUrlClick());
        mInputURLField.hideDeleteButtonInitially();
        mInputURLField.setDeleteBtnEnabled(true);

        mBaseUrlButton = root.findViewById(R.id.lf_sp_base_url_button);

        View back = root.findViewById(R.id.al_back);
        // If the fragment is detached there is no activity to go back in, so the tap is ignored.
        // Otherwise the keyboard is hidden before the back press.
        back.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;

            ViewUtils.hideKeyboard2(this);
            activity.onBackPressed();
        });

        mNext = root.findViewById(R.id.al_next);
        mNext.setOnClickListener(v -> mPresenter.onNextPressed());

        // The email field gets focus and the keyboard as soon as the page is built, so the user
        // can type at once.
        mInputField.requestFocus();
        ViewUtils.showKeyboard2(mInputField);

        // The post runs after the current pass, once the field holds any restored text, and puts
        // the cursor at its end. For "ab" that is position 2; null text gives 0.
        mInputField.post(() -> {
            if (mInputField != null)
                mInputField.setSelection(null != mInputField.getText() ? mInputField.getText().length() : 0);
        });

        // Enter counts only on ACTION_UP, so one press fires once even though both down and up
        // arrive. While Next is disabled, false is returned and the key is handled as usual.
        mInputField.setOnKeyListener((v, keyCode, event) -> {
            _L.d(TAG, "OnKeyListener, keyCode: %d, event: %s", keyCode, event);
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (mNext.isEnabled()) {
                    mPresenter.onNextPressed();
                    return true;
                }
            }
            return false;
        });

        // Every edit sends the field's whole current text, not just the changed part.
        mInputField.addTextChangedListener(new SmallTextWatcher(editable ->
                mPresenter.onEmailInputChanged(mInputField.getText().toString())
        ));

        // Same as the email watcher: the full URL text goes to the presenter after each change.
        mInputURLField.addTextChangedListener(new SmallTextWatcher(editable ->
                mPresenter.onBaseUrlInputChanged(mInputURLField.getText().toString())
        ));

        mBaseUrlButton.setOnClickListener(v ->
                mPresenter.onBaseUrlButtonClick()
        );

        return root;
    }

    @Override
    public void alertNewAccount(String login) {
        // With no activity the dialog can't be built, so the offer is dropped.
        if (null == getActivity()) {
            return;
        }

        _L.d(TAG, "alertNewAccount");

        // The dialog can't be cancelled, so the user must pick create or edit. The body is the
        // login followed directly by the string resource, with nothing added between them.
        new AlertDialog.Builder(getActivity(), R.style.CommonAlertDialog)
                .setTitle(R.string.al_dialog_newaccount_title)
                .setMessage(login + ResourceUtils.string(R.string.al_dialog_newaccount_body))
                .setCancelable(false)
                .setPositiveButton(R.string.al_dialog_newaccount_yes, (dialog, which) -> mPresenter.onOfferToCreateAccountAccepted())
                .setNegativeButton(R.string.edit, (dialog, which) -> {
                    // Choosing Edit logs a sign-up cancel and re-enables Next, so the button and
                    // the Enter key work again. It then puts focus and the keyboard back on the
                    // email field for a correction.
                    RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.SIGN_UP_CANCEL));
                    mInputField.requestFocus();
                    mNext.setEnabled(true);
                    ViewUtils.showKeyboard2(mInputField);
                })
                .create().show();
    }

    @Override
    public void startRecaptcha(String recaptchaKey) {
        // Listeners registered with the activity are removed when it stops, so a result that
        // arrives later is not delivered.
        SafetyNet.getClient(getActivity()).verifyWithRecaptcha(recaptchaKey)
                .addOnSuccessListener(getActivity(),
                        response -> {
                            // Indicates communication with reCAPTCHA service was
                            // successful.
                            String userResponseToken = response.getTokenResult();
                            // Only a non-empty token reaches the presenter.
                            if (!userResponseToken.isEmpty()) {
                                mPresenter.onRecaptchaSuccess(userResponseToken);
                            }
                        })
                .addOnFailureListener(getActivity(), e -> {
                    if (e instanceof ApiException) {
                        // An error occurred when communicating with the
                        // reCAPTCHA service; the status code is not used further.
                        ApiException apiException = (ApiException) e;
                        apiException.getStatusCode();
                    }
                });
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        mInputField.setEnabled(enabled);
    }

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.Start;
    }

    @Override
    public void setProgressShown(boolean isShown) {
        // INVISIBLE keeps the progress view's space in the layout, so nothing shifts. The base URL
        // views below use GONE and free their space.
        mProgress.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setNextButtonEnabled(boolean isEnabled) {
        mNext.setEnabled(isEnabled);
    }

    @Override
    public void showEmailInputError(String error) {
        // Passing null clears the error shown under the field.
        mInput.setError(error);
    }

    @Override
    public void showBaseUrlInputError(String error) {
        mInputURL.setError(error);
    }

    @Override
    public void setEmailText(String email) {
        mInputField.setText(email);
    }

    @Override
    public void setBaseUrlButtonVisibility(boolean isVisible) {
        mBaseUrlButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBaseUrlInputVisibility(boolean isVisible) {
        mInputURL.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideKeyboard() {
        ViewUtils.hideKeyboard(this);
    }

    @Override
    public void showKeyboardAndFocusOnBaseUrl() {
        // Unlike page setup, this doesn't request focus. It only shows the keyboard for the URL
        // field.
        ViewUtils.showKeyboard2(mInputURLField);
    }

    @Override
    public void showNoUserWithEmailAlert() {
        if (null == getActivity()) {
            return;
        }

        _L.d(TAG, "showNoUserWithEmailAlert");

        // The OK button has no listener, so tapping it just dismisses the dialog. Back or an
        // outside tap also closes it.
        new AlertDialog.Builder(getActivity(), R.style.CommonAlertDialog)
                .setMessage(ResourceUtils.string(R.string.no_user_with_email_alert))
                .setCancelable(true)
                .setPositiveButton(R.string.buttonOK, null)
                .create().show();
    }

    @Override
    public void setBaseDomain(String baseDomain) {
        mInputURLField.setText(baseDomain);
    }

}
