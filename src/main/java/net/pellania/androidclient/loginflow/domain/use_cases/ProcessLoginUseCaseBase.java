/*
 * Runs a login-type request through the repository and turns its response into a login-flow
 * action. launch() fetches the response on the io scheduler and maps server-reported failures to
 * LoginFlowError signals. It saves cookies for a user the account controller already reports as
 * authorized, and only then hands the response data to apply(), which each subclass implements to
 * choose the next action. Subclasses differ only in the ProcessLoginParams they pass up and in
 * their apply().
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import io.reactivex.Single;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult;
import net.pellania.androidclient.loginflow.domain.ProcessLoginParams;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.NonNullFunction;

public abstract class ProcessLoginUseCaseBase extends AuthorizationUseCaseBase<LoginFlowAction>
        implements NonNullFunction<ProcessLoginResult, LoginFlowAction>
{
    private final static String TAG = "ProcessLoginUseCaseBase";

    protected final AccountController mAccountController;

    /**
     * Kept private here and sent unchanged on every launch, so launching again repeats the
     * identical request.
     */
    private final ProcessLoginParams mParams;

    ProcessLoginUseCaseBase(SchedulerProvider schedulers, AuthorizationRepository authRepository, AccountController accountController, ProcessLoginParams params)
    {
        // The base URL is read from params, so a null params fails here before any field is set.
        super(schedulers, authRepository, params.baseUrl);

        this.mAccountController = accountController;
        this.mParams = params;
    }

    @Override
    public Single<LoginFlowAction> launch()
    {
        // Checks run in a fixed order and the first match wins: missing data, then the error
        // field, then the result string, so a non-null error outranks any result value.
        return repository.processLogin(mParams)
                .subscribeOn(schedulers.io())
                .flatMap(response -> {
                    if (response.getData() == null)
                    {
                        _L.w(TAG, "launch, data = null");
                        return Single.error(new LoginFlowError(LoginFlowError.Type.Unknown));
                    }
                    else if (response.getData().error != null)
                    {
                        _L.w(TAG, "launch, error: %s", response.getData().error);
                        return Single.error(new LoginFlowError(LoginFlowError.Type.Unknown));
                    }
                    else if ("invalid_login".equals(response.getData().result))
                    {
                        // HTTP 429: too many requests
                        if (response.getData().rc == 429)
                        {
                            return Single.error(new LoginFlowError(LoginFlowError.Type.AttemptsExceeded));
                        }
                        // With result "invalid_login" and rc 429 the Single fails with
                        // AttemptsExceeded; any other rc, for example 401, gives InvalidLogin.
                        return Single.error(new LoginFlowError(LoginFlowError.Type.InvalidLogin));
                    }
                    else if ("account_blocked".equals(response.getData().result))
                    {
                        return Single.error(new LoginFlowError(LoginFlowError.Type.AccessDenied));
                    }
                    else if ("registration_forbidden".equals(response.getData().result))
                    {
                        return Single.error(new LoginFlowError(LoginFlowError.Type.RegistrationForbidden));
                    }
					else if (response.getData().cookies != null)
                    {
                        if (mAccountController.hasAuthorizedUserId(response.getData().userId))
                        {
                            mAccountController.saveCookies(response.getData().userId, response.getData().cookies);
                        }
                    }

                    // Every response that passes the checks above, including one without cookies,
                    // goes to the subclass's apply(), so handling of success and of unexpected
                    // result strings lives there.
                    return Single.just(apply(response.getData()));
                });
    }
}
