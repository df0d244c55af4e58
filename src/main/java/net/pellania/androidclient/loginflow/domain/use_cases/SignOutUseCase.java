/*
 * Signs out the user given by a user id and reports the next login-flow action through a
 * SingleSubject. launch() asks FragmentsHelper.isLoggingOut whether a logout is under way for the
 * account key. If not, it emits ShowSlides at once; otherwise it starts the logout and waits for
 * one of two broadcasts, which onEventReceived turns into RelaunchLogin. launch() must run before
 * a broadcast arrives, because events are ignored while the subject is null.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import android.content.Intent;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.BroadcastReceiverListenerUseCaseBase;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.AppStateInteractor;

final class SignOutUseCase extends BroadcastReceiverListenerUseCaseBase implements AuthorizationSingleUseCase<LoginFlowAction>
{
    private final static String TAG = "SignOutUseCase";

    private final AppStateInteractor appStateInteractor;
    private final PreferencesManager pm;

    /**
     * Created anew on every launch; onEventReceived emits into whichever subject is current.
     */
    private SingleSubject<LoginFlowAction> mEventSource;

    SignOutUseCase(SchedulerProvider schedulers, int userId, AppStateInteractor appStateInteractor, Broadcaster broadcaster, PreferencesManager pm)
    {
        // The account key is looked up once here from the user id; both the logging-out check and
        // the logout call use it.
        super(schedulers, P.ac().getFirstAccount(userId).getAccountKey(), broadcaster);
        this.appStateInteractor = appStateInteractor;
        this.pm = pm;
    }

    @Override
    public Single<LoginFlowAction> launch()
    {
        onLaunch();

        mEventSource = SingleSubject.create();
        mEventSource.subscribeOn(schedulers.computation());

        Single.<LoginFlowAction>create(emitter -> {
            // A disposed emitter stops the work without emitting, but onComplete() still runs.
            if (emitter.isDisposed())
            {
                onComplete();
                return;
            }

            if (!FragmentsHelper.isLoggingOut(accountKey, pm))
            {
                onComplete();
                emitter.onSuccess(LoginFlowAction.ShowSlides);
            }
            else
            {
                // the result arrives as a broadcast, see onEventReceived
                appStateInteractor.logoutUser(accountKey.getUserId());
            }
        }).subscribeOn(schedulers.computation()).subscribe(mEventSource);
        return mEventSource;
    }

    /**
     * These two action strings must match the cases in onEventReceived; either one ends the wait
     * with RelaunchLogin.
     */
    @Override
    protected String[] getEventKeys()
    {
        return new String[] {
                "net.pellania.androidclient.RESULT_LOGOUT_DONE",
                "net.pellania.androidclient.RESULT_LOGOUT_ALREADY_LOGOUT"
        };
    }

    @Override
    protected void onEventReceived(Intent event)
    {
        // onComplete() runs first, so it happens even for an event with no action or one received
        // before launch.
        onComplete();

        if (event.getAction() == null)
            return;

        if (mEventSource != null)
        {
            switch (event.getAction())
            {
                case "net.pellania.androidclient.RESULT_LOGOUT_DONE":
                case "net.pellania.androidclient.RESULT_LOGOUT_ALREADY_LOGOUT":
                {
                    _L.d(TAG, "onEventReceived, onSuccess");
                    mEventSource.onSuccess(LoginFlowAction.RelaunchLogin);
                    break;
                }
            }
        }
    }
}
