/*
 * Shared base for single-result authorization use cases. It only stores the repository and the
 * server base URL that subclasses use in their launch().
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import net.pellania.androidclient.common.UseCaseBase;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;

abstract class AuthorizationUseCaseBase<T> extends UseCaseBase implements AuthorizationSingleUseCase<T> {
    protected final AuthorizationRepository repository;
    protected final String baseUrl;

    AuthorizationUseCaseBase(SchedulerProvider schedulers, AuthorizationRepository repository, String baseUrl) {
        super(schedulers);
        this.repository = repository;
        this.baseUrl = baseUrl;
    }
}
