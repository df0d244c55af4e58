/*
 * Decides which sign-in options to offer from the start action's accepted types and SAML URL, and
 * carries each choice forward. Password and access-code clicks first run reCAPTCHA when the action
 * has a key, then continue with the token, or with null when no check runs. Password continues
 * directly to a code-entry action. An access-code request calls the createAccessCode use case with
 * progress shown, and records that request so an error dialog's positive button can repeat it.
 * SAML opens a web view activity.
 */
package net.pellania.androidclient.loginflow.ui.pages.password_options;

import android.os.Bundle;

import com.google.android.gms.common.util.ArrayUtils;

import net.pellania.androidclient.P;
import net.pellania.androidclient.WebViewActivity;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.loginflow.domain.actions.EnterCodeLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginOptionsLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase;

public class PasswordOptionsPresenterImpl extends PagesPresenterBase<PasswordOptionsContract.View, LoginOptionsLoginFlowAction> implements PasswordOptionsContract.Presenter {

    private enum ActionType {
        RequestAccessCode
    }
    /**
     * Null until an access-code request starts; it is read only by onErrorPositiveButtonClicked to
     * choose what to retry.
     */
    private ActionType mRecentActionType;

    public PasswordOptionsPresenterImpl(PageActionHandler pageActionHandler, AuthorizationUseCaseProvider useCases, SchedulerProvider schedulers, Bundle arguments) {
        super(LoginFlowNavigationContract.Page.PasswordOptions, pageActionHandler, useCases, schedulers, arguments);
    }


    @Override
    public void onViewReady(PasswordOptionsContract.View view) {
        super.onViewReady(view);
        final LoginOptionsLoginFlowAction.AcceptedLoginType[] acceptedTypes = mAction.getAcceptedTypes();
        mView.setRequestCodeVisible(ArrayUtils.contains(acceptedTypes, LoginOptionsLoginFlowAction.AcceptedLoginType.code));
        mView.setEnterPasswordVisible(ArrayUtils.contains(acceptedTypes, LoginOptionsLoginFlowAction.AcceptedLoginType.password));
        mView.setSamlVisible(mAction.getSamlUrl() != null && !mAction.getSamlUrl().isEmpty());

        // When SAML is the only accepted type, the page skips the choice and launches SAML at
        // once.
        if (mAction.getAcceptedTypes().length == 1 && mAction.getAcceptedTypes()[0] == LoginOptionsLoginFlowAction.AcceptedLoginType.saml) {
            onSamlClicked();
        }
    }

    @Override
    public void onEnterPasswordClicked() {
        // A captcha needs both a key and an attached view; otherwise the password step continues
        // at once with a null token.
        if (mAction.getRecaptchaKey() != null && mView != null) {
            mView.startRecaptcha(mAction.getRecaptchaKey(), PasswordOptionsContract.PASSWORD_CAPTCHA);
        } else {
            onPasswordRecaptchaSuccess(null);
        }
    }

    @Override
    public void onSamlClicked() {
        // A missing person id becomes -1, so SAML launches only for ids of 0 or more, and
        // otherwise the click does nothing.
        final int personId = mAction.getPersonId() != null ? mAction.getPersonId() : -1;

        if (personId > -1) {
            P.getApp().startActivity(WebViewActivity.getSamlLaunchIntent(P.getApp(), mAction.getSamlUrl(), personId, mAction.getBaseUrl()));
        }
    }

    @Override
    public void onRequestCodeClicked() {
        // Same rule as the password path: without a key or a view, the code request is sent with a
        // null token.
        if (mAction.getRecaptchaKey() != null && mView != null) {
            mView.startRecaptcha(mAction.getRecaptchaKey(), PasswordOptionsContract.ACCESS_CODE_CAPTCHA);
        } else {
            onAccessCodeRecaptchaSuccess(null);
        }
    }

    @Override
    public void onRecaptchaSuccess(String token, int destination) {
        // Tokens with any other destination value are dropped.
        if (destination == PasswordOptionsContract.PASSWORD_CAPTCHA) {
            onPasswordRecaptchaSuccess(token);
        } else if (destination == PasswordOptionsContract.ACCESS_CODE_CAPTCHA) {
            onAccessCodeRecaptchaSuccess(token);
        }
    }

    private void onPasswordRecaptchaSuccess(String token) {
        // No request is made here; the token travels inside the code-entry action passed to
        // onNewAction.
        onNewAction(EnterCodeLoginFlowAction.loginPassword(mAction.getBaseUrl(), mAction.getEmail(), mAction.getPersonId(), token));
    }

    private void onAccessCodeRecaptchaSuccess(String token) {
        // Set before the request, so a failure's retry button knows to resend the code.
        mRecentActionType = ActionType.RequestAccessCode;

        mDisposables.add(mUseCases.createAccessCode(mAction.getBaseUrl(), mAction.getEmail(), mAction.getPersonId(), token)
                                  .launch()
                                  .observeOn(mSchedulers.main())
                                  .doOnSubscribe(disposable -> {
                                          // As in doOnEvent, these calls are skipped when no view
                                          // is attached.
                                          if (mView == null) return;
                                          mView.setProgressVisible(true);
                                          mView.setButtonsEnabled(false);
                                  })
                                  .doOnEvent((action, e) -> {
                                      if (mView == null) return;
                                      mView.setProgressVisible(false);
                                      mView.setButtonsEnabled(true);
                                  })
                                  .subscribe(action -> onNewAction(action), e -> onError(e)));
    }

    @Override
    public void onErrorPositiveButtonClicked() {
        // Before any access-code request there is nothing to retry, so the button does nothing.
        if (mRecentActionType == null) return;

        if (mRecentActionType == ActionType.RequestAccessCode) {
            // Retrying goes back through onRequestCodeClicked, so a fresh reCAPTCHA token is
            // fetched when a key is present.
            onRequestCodeClicked();
            return;
        }
    }

    @Override
    protected LoginOptionsLoginFlowAction recoverStartAction(Bundle startArguments) {
        return LoginOptionsLoginFlowAction.deserialize(startArguments);
    }
}
