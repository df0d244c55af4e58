/*
 * Shows the sign-in choices (access code, password and SAML) with a progress indicator. It
 * forwards each button click to the presenter and lets the presenter control what is shown and
 * enabled. For password and code it can run a SafetyNet reCAPTCHA check and report the token back
 * together with the destination it was started for.
 */
package net.pellania.androidclient.loginflow.ui.pages.password_options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;

import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;

@LogScreenViewParam(screenView = "Login - Choose auth")
public class PasswordOptions extends LoginFlowFragment<PasswordOptionsContract.Presenter>
implements PasswordOptionsContract.View {

    private View mProgress;
    private View mRequestCode;
    private View mPassword;
    private View mSaml;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_lf_page_show_options, container, false);
        mProgress = view.findViewById(R.id.al_progress);
        mRequestCode = view.findViewById(R.id.al_request_code);
        mPassword = view.findViewById(R.id.al_type_password);
        mSaml = view.findViewById(R.id.bSaml);

        // Clicks go straight to the presenter, which decides whether a reCAPTCHA runs first.
        mRequestCode.setOnClickListener(v -> mPresenter.onRequestCodeClicked());
        mPassword.setOnClickListener(v -> mPresenter.onEnterPasswordClicked());
        mSaml.setOnClickListener(v -> mPresenter.onSamlClicked());

        view.findViewById(R.id.al_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.PasswordOptions;
    }

    @Override
    public void setRequestCodeVisible(boolean visible) {
        // The view is made INVISIBLE rather than GONE, so a hidden option keeps its space and the
        // layout does not shift.
        mRequestCode.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setEnterPasswordVisible(boolean visible) {
        mPassword.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        mProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSamlVisible(boolean visible) {
        mSaml.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        // Only the password and request-code buttons are toggled; the SAML button keeps its state.
        mPassword.setEnabled(enabled);
        mRequestCode.setEnabled(enabled);
    }

    @Override
    public void startRecaptcha(String key, int destination) {
        // The listeners are registered with the activity, so Play services removes them when that
        // activity stops, and no callback reaches a stopped page.
        SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(key)
            .addOnSuccessListener(requireActivity(), task -> {
            String tokenResult = task.getTokenResult();
            // an empty token is ignored
            if (!tokenResult.isEmpty()) {
                // destination is passed back unchanged so the presenter knows whether the token is
                // for a password or for a code request.
                mPresenter.onRecaptchaSuccess(tokenResult, destination);
            }
        }).addOnFailureListener(requireActivity(), e -> {
            // The failure status code is read; the page shows a connection error.
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                int statusCode = apiException.getStatusCode();
            }
            // The toast needs a context, so nothing is shown once the fragment is detached.
            if (getContext() == null) {
                return;
            }
            Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
        });
    }
}
