/*
 * Contract for a use case that reports authorization progress as a stream of integers.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import io.reactivex.Observable;

public interface AuthorizationProgressUseCase {
    Observable<Integer> launch();
}
