/*
 * Drives the login start page. It restores or pre-fills the email and an optional custom domain,
 * validates them when Next is pressed, and runs a chain of use cases whose resulting actions
 * decide the next step. The usual path is checkOrgList, then checkEmail when the organization
 * lookup answers with a CheckEmail action, then either a sign-up offer (with optional reCAPTCHA
 * and signupWithEmail) or a hand-off through onNewAction to the base presenter. The entered email,
 * the entered domain, whether the domain field is active and the last started action type are
 * shared fields that each request reads. Every request is added to mDisposables, observed on the
 * main scheduler and locks the view while it runs.
 */
package net.pellania.androidclient.loginflow.ui.pages.start;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.ValidationHelper;
import net.pellania.androidclient.loginflow.domain.actions.CheckEmailAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginOptionsLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.RecaptchaAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowStartLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * Works through mView, mAction, mUseCases, mSchedulers and mDisposables from the base class; mView
 * may be null, which many handlers check before touching it.
 */
public class StartPresenterImpl extends PagesPresenterBase<StartPageContract.View, ShowStartLoginFlowAction> implements StartPageContract.Presenter {

    private static final String TAG = StartPresenterImpl.class.getSimpleName();

    /**
     * When false, getBaseUrlFromDomain yields null whatever domain text is held, so requests go
     * out without a custom base URL.
     */
    private boolean mBaseUrlActivated;
    private String mDomainEntered;
    private String mEmailEntered;
    /**
     * Records which request was last started, so onErrorPositiveButtonClicked can retry it and
     * onLoginFlowErrorReceived can tell an organization-lookup error apart; null means there is
     * nothing to retry.
     */
    private ActionType mRecentActionType;
    /**
     * Pairs the email that the last Recaptcha result was received for with its site key; both
     * halves start as null, so no email matches until checkEmail fills it.
     */
    private Pair<String, String> mRecaptchaKeyForEmail;

    public StartPresenterImpl(
            PageActionHandler pageActionHandler,
            AuthorizationUseCaseProvider getBaseUrlPageData,
            SchedulerProvider schedulerProvider,
            Bundle lastState) {

        super(LoginFlowNavigationContract.Page.Start, pageActionHandler, getBaseUrlPageData, schedulerProvider, lastState);
        mBaseUrlActivated = false;
        mDomainEntered = "";
        mRecaptchaKeyForEmail = new Pair<>(null, null);
    }

    @Override
    public void onViewReady(StartPageContract.View view) {
        super.onViewReady(view);

        // The start action's data-center URL takes priority only on the first showing, while
        // mEmailEntered is still null.
        String initialBaseUrlIfAny = mAction.getDcUrl();

        String savedDomain = "";

        // mEmailEntered is null only before anything has been shown or typed; otherwise both
        // branches are skipped and the held values are simply pushed back to the view.
        if(mEmailEntered == null && initialBaseUrlIfAny != null) {
            mDomainEntered = mAction.getDcUrl();
            mBaseUrlActivated = true;
            mEmailEntered = "";
        } else if(mEmailEntered == null) {
            // When the start action supplies an email, the lookup for that person starts at once
            // instead of waiting for Next.
            if(!mAction.getEmail().isEmpty()) {
                mEmailEntered = mAction.getEmail();
                proceedWithPersonId();
            } else {

                // The saved login and domain are read synchronously with blockingGet on the
                // calling thread before the view is filled.
                mEmailEntered = mUseCases.getSavedUserLogin().launch().blockingGet();
                savedDomain = mUseCases.getSavedUserBaseDomain().launch().blockingGet();
                // A saved domain equal to the hard-coded host counts as no custom domain, matching
                // how getBaseUrlFromDomain turns that same host into null.
                if("zenviren.com".equals(savedDomain)) {
                    savedDomain = "";
                }

                mDomainEntered = savedDomain;

                if(!savedDomain.isEmpty()) mBaseUrlActivated = true;
            }
        }

        view.setEmailText(mEmailEntered);
        view.setBaseDomain(mDomainEntered);

        setBaseUrlState(mBaseUrlActivated);
    }

    @Override
    public void onNextPressed() {
        if(mView == null) {
            _L.e(TAG, "onNextPressed, mView == null");
            return;
        }

        // Cleared first, so a validation failure below leaves nothing for the error dialog to
        // retry.
        mRecentActionType = null;

        // After a validation failure the button stays disabled until an input change recalculates
        // it.
        mView.setNextButtonEnabled(false);
        mView.showEmailInputError(null);

        if (TextUtils.isEmpty(mEmailEntered)) {
            _L.w(TAG, "onNextPressed, can't check empty email");
            mView.showEmailInputError(ResourceUtils.string(R.string.al_error_email_invalid));
            return;
        }
        // A non-empty result is the error message to show; an empty result means the email passed.
        final String emailValidationResult = ValidationHelper.calculateEmailValidationErrors(mEmailEntered, false, false);
        if (!TextUtils.isEmpty(emailValidationResult)) {
            mView.showEmailInputError(emailValidationResult);
            return;
        }

        // An empty domain skips this check; a non-empty one is converted first, so validation runs
        // on the normalized https URL rather than on the raw text.
        if (!TextUtils.isEmpty(mDomainEntered) && !ValidationHelper.isValidHttpLink(getBaseUrlFromDomain(mDomainEntered))) {
            mView.showBaseUrlInputError(ResourceUtils.string(R.string.invalid_url));
            return;
        }

        mView.hideKeyboard();
        checkOrgList();
    }

    /**
     * The token from a successful reCAPTCHA is passed as the key argument of the sign-up request.
     */
    @Override
    public void onRecaptchaSuccess(final String recaptchaToken) {
        signupWithEmail(recaptchaToken);
    }

    @Override
    public void onEmailInputChanged(String email) {
        // Normalizes common misspellings of a corporate email domain
        email = email.toLowerCase().trim()
                .replaceAll("@[sc]lient[bd]ank\\.example", "@clientbank.example");

        // Store subdomain addresses are mapped to the main domain
        if (email.endsWith("@stores.retailer.example")) {
            email = email.replace("@stores.retailer.example", "@retailer.example");
        }

        mEmailEntered = email;
        if (mView == null) return;

        mView.showEmailInputError(null);
        mView.setNextButtonEnabled(calculateNextButtonEnabledState());
    }

    @Override
    public void onBaseUrlInputChanged(String baseUrl) {
        // Stored lowercased and trimmed; prepareUrl still strips the scheme and trailing
        // characters later.
        mDomainEntered = baseUrl.toLowerCase().trim();
        if (mView == null) return;

        mView.showBaseUrlInputError(null);
        mView.setNextButtonEnabled(calculateNextButtonEnabledState());
    }

    /**
     * Only the email decides; an empty or invalid domain is caught in onNextPressed instead.
     */
    private boolean calculateNextButtonEnabledState() {
        return mEmailEntered != null && !mEmailEntered.isEmpty();
    }

    @Override
    public void onBaseUrlButtonClick() {
        setBaseUrlState(true);
        if (mView == null) return;

        mView.showKeyboardAndFocusOnBaseUrl();
    }

    @Override
    public void onClearUrlClick() {
        setBaseUrlState(false);
        if (mView == null) return;

        mView.hideKeyboard();
    }

    private void setBaseUrlState(boolean baseUrlIsActivated) {
        // With no view attached the flag is left unchanged, so a click or clear while detached
        // does not affect later requests.
        if(mView == null) return;
        mBaseUrlActivated = baseUrlIsActivated;
        mView.setBaseUrlButtonVisibility(!baseUrlIsActivated);
        mView.setBaseUrlInputVisibility(baseUrlIsActivated);
    }

    @Override
    public void onOfferToCreateAccountAccepted() {
        mRecentActionType = null;

        if(TextUtils.isEmpty(mEmailEntered)) {
            _L.w(TAG, "onOfferToCreateAccountAccepted, wrong login: %s", mEmailEntered);
            return;
        }

        mRecentActionType = ActionType.CreateAccount;

        // A cached key is reused only for the identical email string; for any other email, sign-up
        // is sent with a null key.
        if(mEmailEntered.equals(mRecaptchaKeyForEmail.getFirst())
                && mRecaptchaKeyForEmail.getSecond() != null && !mRecaptchaKeyForEmail.getSecond().isEmpty()) {
            mView.startRecaptcha(mRecaptchaKeyForEmail.getSecond());
        } else {
            signupWithEmail(null);
        }

    }

    @Override
    public boolean onBackPressed() {
        // While adding a further account, back relaunches the login flow instead of taking the
        // default back handling.
        if (mAction.isIsAddingAccount()) {
            onNewAction(LoginFlowAction.RelaunchLogin);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onErrorPositiveButtonClicked() {
        // Retries whichever request mRecentActionType recorded; CreateAccount goes through
        // onOfferToCreateAccountAccepted, so the cached reCAPTCHA key is checked again.
        if(mRecentActionType == null) return;
        switch (mRecentActionType) {
            case CheckOrgList:
                checkOrgList();
                break;
            case CreateAccount:
                onOfferToCreateAccountAccepted();
                break;
        }
    }

    @Override
    protected boolean onLoginFlowErrorReceived(LoginFlowError loginFlowError) {
        // InvalidLogin is shown as an email field error only when the organization lookup was the
        // last started request; returning true marks the error as handled here.
        if(mRecentActionType == ActionType.CheckOrgList
                && loginFlowError.type == LoginFlowError.Type.InvalidLogin) {
            if(mView != null) {
                mView.showEmailInputError(ResourceUtils.string(R.string.al_error_email_invalid));
            }
            return true;
        } else if(loginFlowError.type == LoginFlowError.Type.RegistrationForbidden) {
            if(mView != null) {
                mView.showNoUserWithEmailAlert();
            }
            return true;
        }

        return super.onLoginFlowErrorReceived(loginFlowError);
    }


    @Override
    protected ShowStartLoginFlowAction recoverStartAction(Bundle lastState) {
        return ShowStartLoginFlowAction.deserialize(lastState);
    }

    private void checkOrgList() {

        if(TextUtils.isEmpty(mEmailEntered)) {
            _L.w(TAG, "checkOrgList is being called, when eMail is empty");
            return;
        }
        // Set before subscribing, so an error from this request can be retried and mapped by
        // onLoginFlowErrorReceived.
        mRecentActionType = ActionType.CheckOrgList;
        mDisposables.add(
        mUseCases.checkOrganizationsList(getBaseUrlFromDomain(mDomainEntered), mEmailEntered).launch()
                .observeOn(mSchedulers.main())
                .doOnSubscribe(disposable -> {
                    mView.setProgressShown(true);
                    mView.setInputEnabled(false);
                    mView.setNextButtonEnabled(false);
                })
                .doOnEvent((action, throwable) -> unlockViewUnlessCheckEmail(action))
                .subscribe(action -> {
                            if(action.getActionType() == LoginFlowAction.Type.CheckEmail) {
                                // The person id from the CheckEmail action is carried into the
                                // email check.
                                checkEmail(((CheckEmailAction)action).getPersonId());
                            } else {
                                onNewAction(action);
                            }
                        },
                        this::onError)
        );
    }

    // On a CheckEmail result the view stays locked for the checkEmail call; any other result or
    // an error (null action) unlocks it.
    private void unlockViewUnlessCheckEmail(LoginFlowAction action) {
        if (mView == null) return;
        if(action == null || action.getActionType() != LoginFlowAction.Type.CheckEmail) {
            mView.setNextButtonEnabled(true);
            mView.setInputEnabled(true);
            mView.setProgressShown(false);
        }
    }

    private void checkEmail(Integer personId) {

        if(TextUtils.isEmpty(mEmailEntered)) {
            _L.w(TAG, "checkEmail is being called, when eMail is empty");
            return;
        }

        // The base URL is computed once and captured, so the decision below uses the same value
        // that was sent, even if the domain field changes meanwhile.
        final String baseUrl = getBaseUrlFromDomain(mDomainEntered);
        mDisposables.add(
        mUseCases.checkEmail(baseUrl, mEmailEntered, personId).launch()
                .observeOn(mSchedulers.main())
                .doOnEvent((action, throwable) -> {
                    if (mView == null) return;
                    mView.setNextButtonEnabled(true);
                    mView.setInputEnabled(true);
                    mView.setProgressShown(false);
                })
                .subscribe(action -> {
                            // CreateAccount and Recaptcha both lead to the new-account branch;
                            // Recaptcha also caches its key for the current email.
                            if(action.getActionType() == LoginFlowAction.Type.CreateAccount
                                    || action.getActionType() == LoginFlowAction.Type.Recaptcha) {

                                if(action.getActionType() == LoginFlowAction.Type.Recaptcha) {
                                    mRecaptchaKeyForEmail = new Pair<>(
                                            mEmailEntered, ((RecaptchaAction) action).getRecaptchaKey()
                                    );
                                }

                                // Without a custom base URL, the user is offered a new account and
                                // a sign-up start event is logged; with one, only the no-user
                                // alert is shown.
                                if(baseUrl == null) {
                                    RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.SIGN_UP_START));
                                    if (mView != null) {
                                        mView.alertNewAccount(mEmailEntered);
                                    }
                                } else {
                                    if(mView != null) {
                                        mView.showNoUserWithEmailAlert();
                                    }
                                }

                            } else {
                                onNewAction(action);
                            }
                        },
                        this::onError)
        );
    }

    /**
     * Called with null when no reCAPTCHA is needed and with a token after onRecaptchaSuccess; the
     * result goes to onNewAction, so a ShowLoginOptions answer is handled there too.
     */
    private void signupWithEmail(final String recaptchaKey) {

        mDisposables.add(
        mUseCases.signUpWithEmail(getBaseUrlFromDomain(mDomainEntered), mEmailEntered, recaptchaKey).launch()
                .observeOn(mSchedulers.main())
                .doOnSubscribe(disposable -> {
                    mView.setNextButtonEnabled(false);
                    mView.setProgressShown(true);
                    mView.setInputEnabled(false);
                })
                .doOnEvent((action, throwable) -> {
                    if (mView == null) return;
                    mView.setNextButtonEnabled(true);
                    mView.setInputEnabled(true);
                    mView.setProgressShown(false);
                })
                .subscribe(this::onNewAction, this::onError));
    }

    @Override
    protected void onNewAction(LoginFlowAction action) {

        // Login options are intercepted here because a password-only organization skips the
        // options screen and requests an access code straight away.
        if(action.getActionType() == LoginFlowAction.Type.ShowLoginOptions) {
            LoginOptionsLoginFlowAction loginOptionsAction = (LoginOptionsLoginFlowAction) action;
            // Starts true, so an empty accepted-types list also leads to the access-code request.
            boolean needToRequestPassCodeOnly = true;

            // An access code is requested right away only when every accepted type is "password"
            for(LoginOptionsLoginFlowAction.AcceptedLoginType type : loginOptionsAction.getAcceptedTypes()) {
                if (type != LoginOptionsLoginFlowAction.AcceptedLoginType.password) {
                    needToRequestPassCodeOnly = false;
                    break;
                }

            }

            // The access-code result is fed back into onNewAction, and the return keeps the base
            // class from also handling the options action.
            if(needToRequestPassCodeOnly) {
                mDisposables.add(
                mUseCases.createAccessCode(
                        loginOptionsAction.getBaseUrl(),
                        loginOptionsAction.getEmail(),
                        loginOptionsAction.getPersonId(),
                        loginOptionsAction.getRecaptchaKey()
                ).launch()
                        .observeOn(mSchedulers.main())
                        .doOnSubscribe(disposable -> {
                            if (mView == null) return;
                            mView.setProgressShown(true);
                            mView.setInputEnabled(false);
                        })
                        .doOnEvent((result, throwable) -> {
                            if (mView == null) return;
                            mView.setProgressShown(false);
                            mView.setInputEnabled(true);
                        })
                        .subscribe(this::onNewAction, this::onError));
                return;
            }
        }

        super.onNewAction(action);
    }

    /**
     * A URL counts as valid only when it is an http or https URL whose parsed authority is
     * non-empty.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isValidUrl(String url) {
        if (url == null) return true;

        if(!URLUtil.isNetworkUrl(url)) return false;

        Uri uri = Uri.parse(url);
        if(uri == null) return false;

        String authority = uri.getAuthority();
        return authority != null && !authority.isEmpty();
    }

    private String prepareUrl(String domain) {
        if(domain == null) return null;


        domain = domain.trim();
        if(domain.isEmpty()) return null;

        // The optional first group removes an http or https prefix; the greedy second group runs
        // to the last letter, digit or underscore. If find fails, the trimmed text is used whole.
        final Pattern pattern = Pattern.compile("(https?://)?(.*\\w)");
        final Matcher matcher = pattern.matcher(domain);

        return "https://"
                + (matcher.find() && matcher.groupCount() >= 2 ? matcher.group(2) : domain);
    }

    private String getBaseUrlFromDomain(String enteredValue) {
        if(!mBaseUrlActivated) return null;

        enteredValue = prepareUrl(enteredValue);
        if(enteredValue == null) return null;
        
        if(!isValidUrl(enteredValue)) return null;

        Uri uri = Uri.parse(enteredValue);

        if(uri == null) return null;

        String authority = uri.getAuthority();

        // The hard-coded host is mapped to null, just like an empty domain.
        if(authority == null || authority.isEmpty() || "zenviren.com".equals(authority)) {
            return null;
        }

        return "https://" + authority;
    }

    /**
     * Called only from onViewReady when the start action carries an email; it looks up the
     * organization for that email and person id.
     */
    private void proceedWithPersonId() {
        final int personId = mAction.getPersonId();

        // Returns early only when the email is empty and the person id is non-zero.
        if(TextUtils.isEmpty(mAction.getEmail()) && personId != 0) {
            _L.w(TAG, "proceedWithPersonId is being called with eMail: %s and personId: %s", mAction.getEmail(), mAction.getPersonId());
            return;
        }

        final String baseUrl = getBaseUrlFromDomain(mDomainEntered);
        mDisposables.add(
                mUseCases.proceedWithCertainOrg(baseUrl, mAction.getEmail(), personId).launch()
                        .observeOn(mSchedulers.main())
                        .doOnSubscribe(disposable -> {
                            mView.setProgressShown(true);
                            mView.setInputEnabled(false);
                            mView.setNextButtonEnabled(false);
                        })
                        .doOnEvent((action, throwable) -> unlockViewUnlessCheckEmail(action))
                        .subscribe(action -> {
                                    if(action.getActionType() == LoginFlowAction.Type.CheckEmail) {
                                        // Unlike checkOrgList, this passes the start action's
                                        // person id rather than one taken from the CheckEmail
                                        // result.
                                        checkEmail(personId);
                                    } else {
                                        onNewAction(action);
                                    }
                        },
                                this::onError)
        );
    }

    @SuppressWarnings("WeakerAccess")
    enum ActionType {
        CheckOrgList,
        CreateAccount,
    }
}
