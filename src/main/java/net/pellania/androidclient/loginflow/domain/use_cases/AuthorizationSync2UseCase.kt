/*
 * Runs the sync loop as one step of the login flow and turns the resulting broadcasts into
 * progress or a typed LoginFlowError. launchTask only starts the sync and never touches the
 * emitter. The outcome reaches this class only as a done or error event, whose actions the two
 * getters at the end name. On a done event it checks ownership, then arguments, then status. Only
 * an Ok status hands over to the base class's handling.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import android.content.Intent

import io.reactivex.ObservableEmitter
import io.reactivex.subjects.Subject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.pellania.androidclient.P
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError
import net.pellania.androidclient.network.requests.sync.SyncLoopUseCase
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem

class AuthorizationSync2UseCase(
    private val coroutineScope: CoroutineScope,
    private val schedulers: SchedulerProvider,
    private val userId: Int,
    private val accountController: AccountController,
    private val preferencesManager: PreferencesManager,
    private val syncLoopUseCase: SyncLoopUseCase
) : AuthorizationProgressUseCaseBase(schedulers, userId, P.getAppComponentStatic().broadcaster()) {

    companion object {
        private const val TAG = "AuthorizationSync2UseCase"
    }

    override fun launchTask(emitter: ObservableEmitter<Int>) {
        // launch returns at once. Nothing is emitted here, so progress depends entirely on the
        // done and error events arriving later.
        coroutineScope.launch {
            syncLoopUseCase.sync()
        }
    }

    override fun onDoneEventReceived(event: Intent, progressEmitter: Subject<Int>) {
        // An event for another user is dropped with only a warning and leaves the progress subject
        // untouched, so the flow keeps waiting.
        if (!Broadcaster.isUserPermittedToHandle(event, userId)) {
            _L.w(TAG, "onDoneEventReceived, user is not permitted to handle the event")
            return
        }

        val args = IRequestCallback.SbiCallbackArgs.unpackSelf(event)
        // A done event whose callback arguments cannot be unpacked is reported the same way as an
        // error event, as CacheLoadError.
        if (args == null) {
            _L.w(TAG, "onDoneEventReceived, args = null")
            onErrorEventReceived(progressEmitter)
            return
        }

        _L.d(TAG, "onDoneEventReceived, reqId %s, reqType %s", args.requestId, args.type)

        // The cache-fix flag is stored before the base class is called, so it is already set by
        // the time the base class handles the done event.
        if (args.resultType == RequestQueueItem.Status.Ok) {
            preferencesManager.setHasLatestCacheFix()
            super.onDoneEventReceived(event, progressEmitter)
        } else {
            // For a failed sync, the current authorization state picks the error. For example, an
            // account that is no longer authorized yields InvalidLogin, while one still authorized
            // yields Unknown.
            if (!accountController.isAuthorized(userId)) {
                _L.d(TAG, "onDoneEventReceived, Not authenticated")
                progressEmitter.onError(LoginFlowError(LoginFlowError.Type.InvalidLogin))
            } else {
                _L.d(TAG, "onDoneEventReceived, unknown")
                progressEmitter.onError(LoginFlowError(LoginFlowError.Type.Unknown))
            }
        }
    }

    override fun onErrorEventReceived(progressEmitter: Subject<Int>) {
        // Every error event maps to CacheLoadError whatever the intent holds.
        progressEmitter.onError(LoginFlowError(LoginFlowError.Type.CacheLoadError))
    }

    override fun getDoneEventAction(): String = "GOT_SYNC"

    override fun getErrorEventAction(): String = "SBI_LOGOUT"

}
