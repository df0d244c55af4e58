/*
 * Contract for an authorization step that yields one result of type T, or an error.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import io.reactivex.Single;

public interface AuthorizationSingleUseCase<T> {
    Single<T> launch();
}
