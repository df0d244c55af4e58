/*
 * Requests a one-time access code for an email, optionally with a recaptcha token, and always
 * moves the flow to code entry. The result only sets the push flag: "push_sent" sets it, while
 * "email_sent" and any other result leave it false.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult;
import net.pellania.androidclient.loginflow.domain.ProcessLoginParams;
import net.pellania.androidclient.loginflow.domain.actions.EnterCodeLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.newdesign.account.AccountController;

final class CreateAccessCodeUseCase extends ProcessLoginUseCaseBase {
    private final static String TAG = CreateAccessCodeUseCase.class.getSimpleName();

    private final String mEmail;
    private final Integer mPersonId;

    CreateAccessCodeUseCase(SchedulerProvider schedulers, AuthorizationRepository repository, AccountController ac, String baseUrl, String email, Integer personId, String recaptchaToken) {
        // The request parameters are fixed at construction, while the email and person id are kept
        // to fill the code-entry action.
        super(schedulers, repository, ac, ProcessLoginParams.toObtainAccessCode(baseUrl, email, personId, recaptchaToken));
        mEmail = email;
        mPersonId = personId;
    }

    @Override
    public LoginFlowAction apply(ProcessLoginResult processLoginResult) {
        // The match is case-sensitive, so "EMAIL_SENT" lands in the fallback branch, which yields
        // the same email code-entry action.
        if ("email_sent".equals(processLoginResult.result)) {
            return EnterCodeLoginFlowAction.accessCode(baseUrl, mEmail, mPersonId, false);
        } else if ("push_sent".equals(processLoginResult.result)) {
            return EnterCodeLoginFlowAction.accessCode(baseUrl, mEmail, mPersonId, true);
        } else {
            _L.w(TAG, "apply, wrong result type %s", processLoginResult.result);
            // unknown result, but let the user try to enter the code anyway
            return EnterCodeLoginFlowAction.accessCode(baseUrl, mEmail, mPersonId, false);
        }
    }
}
