/*
 * Final sign-up step: it sends the sign-up parameters, checks the reply, records the session with
 * the account controller and picks the next action. Null data, a reported error or a missing
 * cookie list fails the Single with an Unknown LoginFlowError before anything is stored. When the
 * reply lacks the auth or the person cookie, one is built from the value held in SignUpParams, so
 * exactly two cookies are stored.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import android.text.TextUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.helpers.CookieHelper;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult;
import net.pellania.androidclient.loginflow.domain.SignUpParams;
import net.pellania.androidclient.loginflow.domain.actions.AddTeammatesLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.newdesign.account.AccountController;

import okhttp3.Cookie;

final class CompleteSignUpUseCase extends AuthorizationUseCaseBase<LoginFlowAction> {
    private static final String TAG = "CompleteSignUpUseCase";
    private final SignUpParams mSignUpParams;
    private final AccountController mAccountController;
    private final UrlProvider urlProvider;

    CompleteSignUpUseCase(String baseUrl, SchedulerProvider schedulers, AuthorizationRepository repository, AccountController ac, UrlProvider urlProvider, SignUpParams params) {
        super(schedulers, repository, baseUrl);
        mAccountController = ac;
        this.urlProvider = urlProvider;
        mSignUpParams = params;
    }

    @Override
    public Single<LoginFlowAction> launch() {
        // The request subscribes on the io scheduler. The flatMap runs once the reply arrives and
        // turns it into either an action or an error Single.
        return repository.signUp(mSignUpParams).subscribeOn(schedulers.io()).flatMap(response -> {
            ProcessLoginResult result = response.getData();

            if (result == null) {
                _L.w(TAG, "launch, data = null");
                return Single.error(new LoginFlowError(LoginFlowError.Type.Unknown));
            }

            if (result.error != null) {
                _L.w(TAG, "launch, error: %s", result.error);
                return Single.error(new LoginFlowError(LoginFlowError.Type.Unknown));
            }

            if (result.cookies == null) {
                _L.w(TAG, "launch, cookies is null");
                return Single.error(new LoginFlowError(LoginFlowError.Type.Unknown));
            }

            List<Cookie> cookiesList = new ArrayList<>();

            Cookie authCookie = CookieHelper.extractAuthCookie(result.cookies);

            // The fallback cookie uses the value from the sign-up parameters and a fixed domain,
            // so a session is still stored when the reply has no such cookie.
            if (authCookie == null) {
                authCookie = new Cookie.Builder()
                    .name(".pyrusauth")
                    .value(mSignUpParams.cookieValue)
                    .domain("service.example")
                    .build();
            }

            cookiesList.add(authCookie);

            Cookie personCookie = CookieHelper.extractPersonCookie(result.cookies);

            if (personCookie == null) {
                personCookie = new Cookie.Builder()
                    .name(".pyrusperson")
                    .value(mSignUpParams.personCookieValue)
                    .domain("service.example")
                    .build();
            }

            cookiesList.add(personCookie);

            // The session is stored before the next action is chosen, so both outcomes below start
            // from a logged-in user with the user id from the parameters.
            mAccountController.onUserLoginSuccess(
                    baseUrl,
                    cookiesList,
                    mSignUpParams.userId,
                    result.featureFlags,
                    result.profileFlags
            );

            // The flow goes to adding teammates only when an organization name was given and the
            // server returned an invite URL. Otherwise it proceeds to loading.
            if (!TextUtils.isEmpty(mSignUpParams.organizationName) && !TextUtils.isEmpty(result.orgInviteUrl)) {
                return Single.just(new AddTeammatesLoginFlowAction(mSignUpParams.userId, mSignUpParams.organizationName, mSignUpParams.organizationName != null));
            }

            return Single.just(ShowLoadingLoginFlowAction.forLoggedInUser(mSignUpParams.userId, urlProvider));
        });
    }
}
