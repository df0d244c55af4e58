/*
 * Merges a background task and broadcast events into one stream of progress percentages. launch()
 * creates a fresh BehaviorSubject and runs the subclass's launchTask on the io scheduler, with the
 * task's emitter feeding that subject. It returns the subject with subscription moved to the
 * computation scheduler. Broadcasts for the done action, the error action and loading progress
 * reach the same subject through onEventReceived, so either the task or an event can end the
 * stream.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.BroadcastReceiverListenerUseCaseBase;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;

public abstract class AuthorizationProgressUseCaseBase extends BroadcastReceiverListenerUseCaseBase implements AuthorizationProgressUseCase {
    private Subject<Integer> mProgressSource;

    AuthorizationProgressUseCaseBase(SchedulerProvider schedulers, int userId, Broadcaster broadcaster) {
        super(schedulers, P.ac().getFirstAccount(userId).getAccountKey(), broadcaster);
    }

    protected abstract void launchTask(ObservableEmitter<Integer> emitter);

    protected abstract String getDoneEventAction();

    protected abstract String getErrorEventAction();

    @Override
    public final Observable<Integer> launch() {
        onLaunch();

        // Each call makes a new subject, so a second launch() replaces the one that later events
        // feed. Because it is a BehaviorSubject, late subscribers receive the latest percentage.
        mProgressSource = BehaviorSubject.create();
        Observable<Integer> progressStream = mProgressSource.subscribeOn(schedulers.computation());

        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // When the emitter is already disposed, the task is skipped and only the inherited
            // onComplete() runs.
            if (emitter.isDisposed()) {
                onComplete();
            } else {
                launchTask(emitter);
            }
        })
        .subscribeOn(schedulers.io())
        .subscribe(mProgressSource);

        return progressStream;
    }

    @Override
    protected final String[] getEventKeys() {
        return new String[] {
                getDoneEventAction(),
                getErrorEventAction(),
                "LOADING_PROGRESS_CHANGED"
        };
    }

    protected void onDoneEventReceived(Intent intent, Subject<Integer> progressEmitter) {
        progressEmitter.onComplete();
    }

    protected void onErrorEventReceived(Subject<Integer> progressEmitter) {
        progressEmitter.onError(new LoginFlowError(LoginFlowError.Type.Unknown));
    }

    @Override
    protected void onEventReceived(Intent intent) {
        // Apart from calling onComplete(), events that arrive before launch() or after the stream
        // has completed are ignored.
        if (mProgressSource == null || mProgressSource.hasComplete()) {
            onComplete();
            return;
        }

        if ("LOADING_PROGRESS_CHANGED".equals(intent.getAction())) {
            // The broadcast value is a fraction scaled to a percentage and truncated, so 0.425
            // becomes 42. Values outside 0..100 are dropped rather than emitted.
            int progress = (int) (Broadcaster.getNewLoadingProgress(intent) * 100f);
            if (progress >= 0 && progress <= 100) {
                mProgressSource.onNext(progress);
            }

            // Reaching 100 both emits 100 and completes the stream, so a done event arriving later
            // hits the early return above.
            if (progress == 100) {
                onComplete();
                mProgressSource.onComplete();
            }
        } else {
            if (getDoneEventAction().equals(intent.getAction())) {
                onComplete();

                onDoneEventReceived(intent, mProgressSource);
            } else if (getErrorEventAction().equals(intent.getAction())) {
                onComplete();

                onErrorEventReceived(mProgressSource);
            }
        }
    }
}
