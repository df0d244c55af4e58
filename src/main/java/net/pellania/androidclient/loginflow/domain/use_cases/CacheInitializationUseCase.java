/*
 * Progress use case that initializes the client cache. It completes at once when the cache is
 * already initialized. Otherwise it starts initialization and leaves the done, error and progress
 * broadcasts named here to drive the stream.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import io.reactivex.ObservableEmitter;

import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.service.CacheController;

final class CacheInitializationUseCase extends AuthorizationProgressUseCaseBase {
    private final CacheController cc;
    private final TaskListCalculatorFactory tlcFactory;

    CacheInitializationUseCase(SchedulerProvider schedulers, int userId, CacheController cc, Broadcaster broadcaster, TaskListCalculatorFactory tlcFactory) {
        super(schedulers, userId, broadcaster);
        this.cc = cc;
        this.tlcFactory = tlcFactory;
    }

    @Override
    protected void launchTask(ObservableEmitter<Integer> emitter) {
        // Completing the emitter completes the subject returned by launch(), so subscribers finish
        // without waiting for any broadcast.
        if (CacheController.isInitialized(cc)) {
            emitter.onComplete();
            return;
        }

        CacheController.init(cc, broadcaster, tlcFactory);
    }

    @Override
    protected String getDoneEventAction() {
        return "net.pellania.androidclient.RESULT_INIT_DONE";
    }

    @Override
    protected String getErrorEventAction() {
        return "net.pellania.androidclient.RESULT_INIT_ERROR";
    }
}
