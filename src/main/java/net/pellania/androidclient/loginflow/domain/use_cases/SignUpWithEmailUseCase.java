/*
 * Creates an account from an email and a recaptcha token through the shared login request and maps
 * the response to the next step. The inherited launch() handles server failures. apply() here
 * requires an auth cookie, then either asks for a name or moves to loading. Unlike sign-in, it
 * never calls the account controller's login-success method and has no code-entry branch.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.helpers.CookieHelper;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult;
import net.pellania.androidclient.loginflow.domain.ProcessLoginParams;
import net.pellania.androidclient.loginflow.domain.actions.AskNameLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowErrorLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.newdesign.account.AccountController;

import okhttp3.Cookie;

final class SignUpWithEmailUseCase extends ProcessLoginUseCaseBase
{
    private final static String TAG = "SignUpWithEmailUseCase";

    private final UrlProvider urlProvider;

    SignUpWithEmailUseCase(SchedulerProvider schedulers, AuthorizationRepository authRepository, AccountController accountController,
                           String baseUrl, String email, String recaptchaToken, UrlProvider urlProvider)
    {
        super(schedulers, authRepository, accountController, ProcessLoginParams.toSignUpWithEmail(baseUrl, email, recaptchaToken));
        this.urlProvider = urlProvider;
    }

    @Override
    public LoginFlowAction apply(ProcessLoginResult processLoginResult)
    {
        // A result other than "authenticated" is logged with the whole result object but does not
        // stop the flow; the cookie check below decides.
        if (!"authenticated".equals(processLoginResult.result))
            _L.w(TAG, "apply, the result received has invalid result type: %s", processLoginResult);

        // No auth cookie gives an AccessDenied error action as a value rather than a failed
        // Single.
        if (processLoginResult.cookies == null || CookieHelper.extractAuthCookie(processLoginResult.cookies) == null)
        {
            _L.w(TAG, "cookies == null or cookies cannot be extracted");
            return new ShowErrorLoginFlowAction(new LoginFlowError(LoginFlowError.Type.AccessDenied));
        }
        else
        {
            // The auth cookie is known to be non-null from the check above; the person cookie may
            // be missing, in which case an empty string is passed.
            if (processLoginResult.ask_name)
            {
                final Cookie personCookie = CookieHelper.extractPersonCookie(processLoginResult.cookies);
                return new AskNameLoginFlowAction(baseUrl,
                        processLoginResult.userId,
                        CookieHelper.extractAuthCookie(processLoginResult.cookies).value(),
                        personCookie == null ? "" : personCookie.value(),
                        processLoginResult.ask_org);
            }
            else
            {
                // Goes straight to loading for the user id without recording the login through the
                // account controller.
                return ShowLoadingLoginFlowAction.forLoggedInUser(processLoginResult.userId, urlProvider);
            }
        }
    }
}
