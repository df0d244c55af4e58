/*
 * Logs in with a one-time login token. The reply must be "authenticated" with an HTTP OK status, a
 * cookie list holding an auth cookie, and a valid user id. "invalid_login" becomes an InvalidLogin
 * error and every other failure an Unknown one. A valid login then either asks for a name, or
 * stores the cookies and reports the user as logged in.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import io.reactivex.Single;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.helpers.CookieHelper;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult;
import net.pellania.androidclient.loginflow.domain.actions.AskNameLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.UserLoginCompleteLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.newdesign.account.AccountController;

import okhttp3.Cookie;

final class EasyLoginUseCase extends AuthorizationUseCaseBase<LoginFlowAction> {
    private static final String TAG = EasyLoginUseCase.class.getSimpleName();
    private final String mLoginToken;
    private final AccountController mAccountController;

    EasyLoginUseCase(SchedulerProvider schedulers, AuthorizationRepository repository, AccountController ac, String baseUrl, String loginToken) {
        super(schedulers, repository, baseUrl);
        mAccountController = ac;
        this.mLoginToken = loginToken;
    }

    @Override
    public Single<LoginFlowAction> launch() {
        return repository.easyLogin(mLoginToken).subscribeOn(schedulers.io()).flatMap(response -> {
            ProcessLoginResult result = response.getData();

            if (result == null) {
                _L.w(TAG, "launch, data = null");
                return Single.error(new LoginFlowError(LoginFlowError.Type.Unknown));
            }

            // "invalid_login" is tested first so that it gets its own error type, even though the
            // checks below would also reject it.
            if ("invalid_login".equals(result.result))
                return Single.error(new LoginFlowError(LoginFlowError.Type.InvalidLogin));
            else if (!"authenticated".equals(result.result) || !result.isHttpOK() || result.cookies == null || CookieHelper.extractAuthCookie(result.cookies) == null || !IntentHelper.isValidUserID(result.userId)) {
                return Single.error(new LoginFlowError(LoginFlowError.Type.Unknown));
            }

            // Naming is requested before any session is stored; an absent person cookie becomes
            // an empty string.
            if (result.ask_name) {
                // The auth cookie confirmed above is extracted again for this action, while the
                // person cookie is optional.
                final Cookie personCookie = CookieHelper.extractPersonCookie(result.cookies);
                return Single.just(new AskNameLoginFlowAction(
                    baseUrl,
                    result.userId,
                    CookieHelper.extractAuthCookie(result.cookies).value(),
                    personCookie == null ? "" : personCookie.value(),
                    result.ask_org
                ));
            }

            // An already authorized user id only has its cookies saved. A new one goes through
            // onUserLoginSuccess along with the feature and profile flags.
            if (mAccountController.hasAuthorizedUserId(result.userId)) {
                mAccountController.saveCookies(result.userId, result.cookies);
            } else {
                mAccountController.onUserLoginSuccess(
                    baseUrl,
                    result.cookies,
                    result.userId,
                    result.featureFlags,
                    result.profileFlags
                );
            }

            // Both storage paths end in the same completion action carrying the user id.
            return Single.just(new UserLoginCompleteLoginFlowAction(result.userId));
        });
    }
}
