/*
 * Signs in with a Google account and turns the server reply into a login-flow action. The OAuth2
 * token with the email scope is fetched on the io scheduler and then passed to the repository's
 * Google-login call. A missing account, empty reply data or a refused login ends the Single with
 * an error. A user already authorized only gets fresh cookies and completes at once. A new user is
 * registered with the account controller, and the flow moves to its loading state.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.Single;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.data.entity.ProcessGoogleLoginResult;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.UserLoginCompleteLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.newdesign.account.AccountController;

final class SignInWithGoogleUseCase extends AuthorizationUseCaseBase<LoginFlowAction> {
    private static final String TAG = "SignInWithGoogleUseCase";

    private final AccountController mAccountController;
    private final GoogleSignInAccount mGoogleAccount;

    SignInWithGoogleUseCase(
            SchedulerProvider schedulers,
            AuthorizationRepository authorizationRepository,
            AccountController accountController,
            GoogleSignInAccount mGoogleAccount)
    {
        super(schedulers, authorizationRepository, null);

        mAccountController = accountController;
        this.mGoogleAccount = mGoogleAccount;
    }

    @Override
    public Single<LoginFlowAction> launch() {
        GoogleSignInAccount account = mGoogleAccount;
        // This check runs before the Single is built, so a missing account fails at once and no
        // token request is scheduled.
        if (account.getAccount() == null) {
            _L.w(TAG, "onSignInWithGoogleCompleted, missing google account");

            return Single.error(new Throwable("Missing google account"));
        }

        // GoogleAuthUtil.getToken blocks and may throw. Inside Single.create a thrown exception
        // becomes onError, and subscribeOn(io) keeps the call off the calling thread.
        return Single.<String>create(s -> {
            String token = GoogleAuthUtil.getToken(P.getApp(), mGoogleAccount.getAccount(), "oauth2:email");
            s.onSuccess(token);
        })
                .subscribeOn(schedulers.io())
                .flatMap(this::processAccessToken);
    }

    private Single<LoginFlowAction> processAccessToken(String accessToken) {
        return repository
                .processGoogleLogin(accessToken)
                .flatMap((r) -> {
                    ProcessGoogleLoginResult data = r.getData();
                    // Empty reply data maps to an Unknown error, not AccessDenied.
                    if (data == null)
                        return Single.error(new LoginFlowError(LoginFlowError.Type.Unknown));

                    // Both flags must be true, so a successful call that is not allowed to log in
                    // is still denied.
                    if (!data.success || !data.canLogin)
                        return Single.error(new LoginFlowError(LoginFlowError.Type.AccessDenied));

                    // For a known user id only the cookies are replaced, and the flow completes
                    // without going through loading.
                    if (mAccountController.hasAuthorizedUserId(data.userId)) {
                        mAccountController.saveCookies(data.userId, data.cookies);
                        return Single.just(new UserLoginCompleteLoginFlowAction(data.userId));
                    } else {
                        // A new user id is stored with the base URL and cookies, and the flow then
                        // shows loading for that user.
                        mAccountController.onUserLoginSuccess(baseUrl, data.cookies, data.userId, null, 0L);
                        return Single.just(ShowLoadingLoginFlowAction.forLoggedInUser(data.userId, false));
                    }
                });
    }
}
