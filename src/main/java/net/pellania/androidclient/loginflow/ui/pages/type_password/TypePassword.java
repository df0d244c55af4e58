/*
 * Password form whose view methods let the presenter show the email, a password error, the
 * login-limit notice and progress. Typing clears the error and gates Next on a non-empty password.
 * Next sends the raw text to the presenter, and the reset link asks it to start recovery. While a
 * request runs the presenter disables input, and re-enabling keeps Next off for an empty field.
 */
package net.pellania.androidclient.loginflow.ui.pages.type_password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.newdesign.edit_tasks.SmallTextWatcher;
import net.pellania.androidclient.utils.ViewUtils;

/**
 * Password page: the email is shown read-only, the password goes to the presenter on Next.
 */
public class TypePassword extends LoginFlowFragment<TypePasswordContract.Presenter> implements TypePasswordContract.View {

    private View mProgress;
    private View mNext;
    private EditText mEmail;
    private EditText mPassword;
    private TextInputLayout mPasswordPanel;
    private View mLoginLimit;

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.Password;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lf_page_type_password, container, false);
        mProgress = root.findViewById(R.id.al_progress);
        mNext = root.findViewById(R.id.al_next);
        mEmail = root.findViewById(R.id.lf_ep_email);
        mPassword = root.findViewById(R.id.lf_ep_pass);
        mPasswordPanel = root.findViewById(R.id.lf_ep_pass_panel);
        mLoginLimit = root.findViewById(R.id.lf_ep_login_limit);

        root.findViewById(R.id.al_back).setOnClickListener(v -> {
            ViewUtils.hideKeyboard2(this);
            requireActivity().onBackPressed();
        });
        root.findViewById(R.id.al_reset_password).setOnClickListener(v -> mPresenter.onResetPasswordClicked());
        mNext.setOnClickListener(v -> mPresenter.onNextClicked(mPassword.getText().toString()));
        // Any edit removes a shown error. Next follows the field and is on only while at least one
        // character is present.
        mPassword.addTextChangedListener(new SmallTextWatcher(editable -> {
            mPasswordPanel.setError(null);
            mNext.setEnabled(editable.length() > 0);
        }));

        // The email field is disabled so it only displays the address, and Next stays off until
        // the user types. The limit notice is GONE, so it takes no space; progress is INVISIBLE,
        // so it keeps its space.
        mEmail.setEnabled(false);
        mNext.setEnabled(false);
        mLoginLimit.setVisibility(View.GONE);
        mProgress.setVisibility(View.INVISIBLE);
        mPassword.requestFocus();
        return root;
    }

    @Override
    public void setEmail(String email) {
        mEmail.setText(email);
    }

    @Override
    public void showPasswordError(String error) {
        mPasswordPanel.setError(error);
    }

    @Override
    public void setLoginLimitVisible(boolean visible) {
        mLoginLimit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgressShown(boolean shown) {
        mProgress.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Next needs both the flag and a non-empty password. For example, after a failed request with
     * "abc" typed it comes back on; with an empty field it stays off.
     */
    @Override
    public void setInputEnabled(boolean enabled) {
        mPassword.setEnabled(enabled);
        mNext.setEnabled(enabled && mPassword.length() > 0);
    }
}
