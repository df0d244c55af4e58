/*
 * Runs the synchronization step of a login flow for one user and turns its outcome into progress
 * or a typed login error. launchTask starts the sync through Synchronizer, and the two action
 * strings name the broadcasts that are paired with the done and error handlers. A done event is
 * acted on only if it is for this use case's userId and unpacks into callback arguments. A
 * successful result records the cache fix flag and then defers to the base handler, while failures
 * become LoginFlowError values on the progress subject.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import android.content.Intent;

import io.reactivex.ObservableEmitter;
import io.reactivex.subjects.Subject;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.data.GeneralParseResult;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.network.api.domain.RestApi;
import net.pellania.androidclient.network.requests.sync.SyncRequest;
import net.pellania.androidclient.network.requests.sync.Synchronizer;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;

public final class AuthorizationSyncUseCase extends AuthorizationProgressUseCaseBase {
    private static final String TAG = "AuthorizationSyncUseCase";
    private final AccountController accountController;
    private final PreferencesManager preferencesManager;
    private final RestApi<SyncRequest, GeneralParseResult> syncApi;
    /**
     * Keeping the injected syncApi makes launchTask use the startSync overload that also takes the
     * io scheduler, the account controller and this API.
     */
    AuthorizationSyncUseCase(
            SchedulerProvider schedulers,
            int userId,
            AccountController accountController,
            PreferencesManager preferencesManager,
            RestApi<SyncRequest, GeneralParseResult> syncApi) {
        super(schedulers, userId, P.getAppComponentStatic().broadcaster());
        this.accountController = accountController;
        this.preferencesManager = preferencesManager;
        this.syncApi = syncApi;
    }
    /**
     * Passing a null syncApi makes launchTask fall back to the shorter startSync overload.
     */
    AuthorizationSyncUseCase(
            SchedulerProvider schedulers,
            int userId,
            AccountController accountController,
            PreferencesManager preferencesManager) {
        this(schedulers, userId, accountController, preferencesManager, null);
    }

    @Override
    protected void launchTask(ObservableEmitter<Integer> emitter) {
        // The branch depends only on whether a syncApi was supplied at construction.
        if (syncApi != null) {
            Synchronizer.startSync(userId, preferencesManager.hasLastCacheFixApplied(), accountController.cc(userId), true, schedulers.io(), accountController, syncApi);
        } else {
            Synchronizer.startSync(userId, preferencesManager.hasLastCacheFixApplied(), accountController.cc(userId), true);
        }
    }

    @Override
    protected String getDoneEventAction() {
        return "GOT_SYNC";
    }

    @Override
    protected String getErrorEventAction() {
        return "SBI_LOGOUT";
    }

    @Override
    protected void onDoneEventReceived(Intent data, Subject<Integer> progressEmitter) {
        // Events for another user are only logged, so the progress subject gets no value and no
        // error from them.
        if (!Broadcaster.isUserPermittedToHandle(data, userId)) {
            _L.w(TAG, "onDoneEventReceived, user is not permitted to handle the event");
            return;
        }
        IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(data);

        // A broadcast that cannot be unpacked into callback arguments is treated the same as an
        // error event, failing the flow with CacheLoadError.
        if (args == null) {
            onErrorEventReceived(progressEmitter);
            return;
        }

        _L.d(TAG, "onDoneEventReceived, reqId %s, reqType %s", args.getRequestId(), args.getType());
        // Only an Ok status counts as success, and the cache fix flag is set before the base
        // handler runs.
        if (args.getResultType() == RequestQueueItem.Status.Ok) {
            preferencesManager.setHasLatestCacheFix();
            super.onDoneEventReceived(data, progressEmitter);
        } else {
            // Any non-Ok status fails the flow, with the error type chosen by whether the account
            // is still authorized: InvalidLogin if it is not, otherwise Unknown.
            if(!accountController.isAuthorized(userId)) {
                _L.d(TAG, "onDoneEventReceived, Not authenticated");
                progressEmitter.onError(new LoginFlowError(LoginFlowError.Type.InvalidLogin));
            } else {
                _L.d(TAG, "onDoneEventReceived, unknown");
                progressEmitter.onError(new LoginFlowError(LoginFlowError.Type.Unknown));
            }
        }
    }

    @Override
    protected void onErrorEventReceived(Subject<Integer> progressEmitter) {
        // Every error event maps to CacheLoadError, whatever the intent carries.
        progressEmitter.onError(new LoginFlowError(LoginFlowError.Type.CacheLoadError));
    }
}
