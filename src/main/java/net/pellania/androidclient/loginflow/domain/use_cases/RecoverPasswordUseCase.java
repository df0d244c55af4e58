/*
 * Requests password recovery for an email and person id. On success it emits an action that
 * carries the same base URL, email and person id on to the next step; failures surface as a
 * LoginFlowError of type Unknown.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import io.reactivex.Single;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.RecoverPasswordFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;

final class RecoverPasswordUseCase extends AuthorizationUseCaseBase<LoginFlowAction>
{
    private static final String TAG = "RecoverPasswordUseCase";

    private final String mEmail;
    /**
     * Boxed and passed unchanged both to the request and to the resulting action, so a null is
     * forwarded as is.
     */
    private final Integer mPersonId;

    RecoverPasswordUseCase(SchedulerProvider schedulers, AuthorizationRepository authRepository, String baseUrl, String email, Integer personId)
    {
        super(schedulers, authRepository, baseUrl);

        mEmail = email;
        mPersonId = personId;
    }

    @Override
    public Single<LoginFlowAction> launch()
    {
        return repository.recoverPassword(mEmail, mPersonId)
                .subscribeOn(schedulers.io())
                .flatMap(response -> {
                    // Only a missing data object or a non-null error field counts as failure; the
                    // response's result value is never inspected here.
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
                    return Single.just(new RecoverPasswordFlowAction(baseUrl, mEmail, mPersonId));
                });
    }
}
