/*
 * First login step for an entered email. launch() looks for an already authorized account with
 * that email on the same server and, if it finds one, goes straight to loading it. Otherwise it
 * defers to the parent's launch(), and apply() maps the ProcessLoginResult to the next action.
 * That action is code entry, a recaptcha, account creation or a choice among login options.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import io.reactivex.Single;

import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult;
import net.pellania.androidclient.loginflow.domain.ProcessLoginParams;
import net.pellania.androidclient.loginflow.domain.actions.EnterCodeLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginOptionsLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.RecaptchaAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

final class CheckEmailUseCase extends ProcessLoginUseCaseBase {
    private final static String TAG = CheckEmailUseCase.class.getSimpleName();

    private final String mEmail;
    private final Integer mPersonId;
    private final UrlProvider urlProvider;

    CheckEmailUseCase(SchedulerProvider schedulers, AuthorizationRepository repository, AccountController ac, String baseUrl, String email, Integer personId, UrlProvider urlProvider) {
        super(schedulers, repository, ac, ProcessLoginParams.toCheckEmail(baseUrl, email, personId));
        mEmail = email;
        mPersonId = personId;
        this.urlProvider = urlProvider;
    }

    @Override
    public Single<LoginFlowAction> launch() {
        for (AccountKey key : mAccountController.getAuthorizedAccountKeys()) {
            int id = key.getUserId();
            // send to load if we are already logged in to this server with this account
            Profile profile = mAccountController.getUserProfile(key);
            // The stored profile email is lowercased before the comparison. The base URL must also
            // match, so the same email on another server still goes through the request.
            if (profile != null && mEmail.equals(profile.eMail.toLowerCase()) && AccountKeyExtKt.baseUrl(key).equals(baseUrl)) {
                return Single.just(ShowLoadingLoginFlowAction.forLoggedInUser(id, urlProvider));
            }
        }

        return super.launch();
    }

    @Override
    public LoginFlowAction apply(ProcessLoginResult loginResult) {
        // Mask 2 of recaptcha_actions decides whether the key is passed to the options action, and
        // mask 1, checked below, gates the signup recaptcha. For example, actions = 3 enables
        // both, while actions = 1 enables only the signup check.
        String recaptcha_v2_android_key = (loginResult.recaptcha_actions & 2) != 0 ? loginResult.recaptcha_v2_android_key : null;

        // An email or push code leads to code entry, with the flag telling which one.
        // "show_options" and any other result fall through to the options logic below.
        if ("email_sent".equalsIgnoreCase(loginResult.result)) {
            return EnterCodeLoginFlowAction.accessCode(baseUrl, mEmail, mPersonId, false);
        } else if ("push_sent".equalsIgnoreCase(loginResult.result)) {
            return EnterCodeLoginFlowAction.accessCode(baseUrl, mEmail, mPersonId, true);
        } else if (!"show_options".equals(loginResult.result)) {
            _L.w(TAG, "apply, unexpected result. Result: %s", loginResult);
        }

        // A null or empty accepted_types list, or one without "signup", leads to the options
        // action.
        if (!Utils.Collections.isEmpty(loginResult.accepted_types) && loginResult.accepted_types.contains("signup")) {
            if (loginResult.recaptcha_v2_android_key != null && (loginResult.recaptcha_actions & 1) != 0) {
                return new RecaptchaAction(loginResult.recaptcha_v2_android_key);
            }

            return LoginFlowAction.CreateAccount;
        } else {
            // This is called on the result before accepted_types and saml_idp_url are read for the
            // options action.
            loginResult.processMandatorySamlIfNeeded();
            return new LoginOptionsLoginFlowAction(baseUrl, mEmail, mPersonId, loginResult.accepted_types, recaptcha_v2_android_key, loginResult.saml_idp_url);
        }
    }

}
