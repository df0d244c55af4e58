/*
 * Checks a login by password, access code or second-factor code and maps a successful server
 * response to the next login-flow step. Each static factory builds a different ProcessLoginParams
 * and passes it to the private constructor. The inherited launch() sends the params and, after the
 * shared failure checks, calls apply(). apply() then asks for a code or a name, emits an error
 * action, or records the login through the account controller and moves to loading.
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
import net.pellania.androidclient.loginflow.domain.actions.EnterCodeLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowErrorLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowLoadingLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.newdesign.account.AccountController;

import okhttp3.Cookie;

final class SignInWithCodeUseCase extends ProcessLoginUseCaseBase
{
    private final static String TAG = "SignInWithCodeUseCase";

    /**
     * All three factories share one constructor path; only the ProcessLoginParams builder differs,
     * and personId and recaptcha are passed through as given.
     */
    static SignInWithCodeUseCase forSigningInWithLoginPassword(SchedulerProvider schedulers, AuthorizationRepository authRepository, AccountController accountController, UrlProvider urlProvider,
                                                               String baseUrl, String login, String pwd, Integer personId, String recaptcha)
    {
        return new SignInWithCodeUseCase(schedulers, authRepository, accountController,
                ProcessLoginParams.toCheckPassword(baseUrl, login, pwd, personId, recaptcha), urlProvider);
    }

    static SignInWithCodeUseCase forSigningInWithAccessCode(SchedulerProvider schedulers, AuthorizationRepository authRepository, AccountController accountController, UrlProvider urlProvider,
                                                            String baseUrl, String login, String code, Integer personId)
    {
        return new SignInWithCodeUseCase(schedulers, authRepository, accountController,
                ProcessLoginParams.toCheckAccessCode(baseUrl, login, code, personId), urlProvider);
    }

    static SignInWithCodeUseCase forSigningInWithPushUseCase(SchedulerProvider schedulers, AuthorizationRepository authRepository, AccountController accountController, UrlProvider urlProvider,
                                                             String baseUrl, String login, String pwd, Integer personId, String type, String sfSecret, Boolean resend)
    {
        return new SignInWithCodeUseCase(schedulers, authRepository, accountController,
                ProcessLoginParams.toCheckCodeSecondFactor(baseUrl, login, pwd, personId, type, sfSecret, resend), urlProvider);
    }

    /**
     * Own reference to the params, since the base class keeps its copy private; apply() reads
     * login, personId, pwd and type from it to build the code-entry action.
     */
    private final ProcessLoginParams loginParams;
    private final UrlProvider urlProvider;

    private SignInWithCodeUseCase(SchedulerProvider schedulers, AuthorizationRepository authRepository, AccountController accountController, ProcessLoginParams params, UrlProvider urlProvider)
    {
        super(schedulers, authRepository, accountController, params);
        this.loginParams = params;
        this.urlProvider = urlProvider;
    }

    @Override
    public LoginFlowAction apply(ProcessLoginResult processLoginResult)
    {
        // A sent code leads to the code-entry step whatever the cookies hold. The SMS flag is true
        // only for "sms_sent", so "push_sent" passes false along with the phone number from the
        // response.
        if ("push_sent".equals(processLoginResult.result) || "sms_sent".equals(processLoginResult.result))
        {
            return EnterCodeLoginFlowAction.sfAccessCode(baseUrl, loginParams.login, loginParams.personId,
                    loginParams.pwd, loginParams.type, "sms_sent".equals(processLoginResult.result), processLoginResult.phone_number);
        }
        else
        {
            // Any other result, including an unknown one, is only logged; it is then treated like
            // "authenticated" if a usable auth cookie is present.
            if (!"authenticated".equals(processLoginResult.result))
                _L.w(TAG, "apply, unexpexted result type %s", processLoginResult.result);

            // A missing auth cookie becomes an error action emitted as a normal value, not a
            // failed Single, unlike the failures raised in launch().
            if (processLoginResult.cookies == null || CookieHelper.extractAuthCookie(processLoginResult.cookies) == null)
            {
                _L.w(TAG, "cookies == null or cookies cannot be extracted");
                return new ShowErrorLoginFlowAction(new LoginFlowError(LoginFlowError.Type.AccessDenied));
            }
            else
            {
                // When a name is still needed the login is not recorded yet. Instead, the auth
                // cookie value and the person cookie value, or an empty string if that cookie is
                // absent, are carried to the name step.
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
                    // Only this branch records the login with the account controller, passing the
                    // cookies, user id and both flag sets before the loading action is built.
                    mAccountController.onUserLoginSuccess(baseUrl, processLoginResult.cookies, processLoginResult.userId,
                            processLoginResult.featureFlags, processLoginResult.profileFlags);

                    return ShowLoadingLoginFlowAction.forLoggedInUser(processLoginResult.userId, urlProvider);
                }
            }
        }
    }
}
