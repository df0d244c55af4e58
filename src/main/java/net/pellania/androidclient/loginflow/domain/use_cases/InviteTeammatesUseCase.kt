/*
 * Sends a teammate invite for one user and turns the broadcast that follows into a single
 * login-flow action. launch creates a fresh subject and, on subscription, calls the base onLaunch
 * and queues the invite request. The broadcast handler then completes that subject with
 * ShowLoading on success, or with an error otherwise.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import android.content.Intent

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

import net.pellania.androidclient.P
import net.pellania.androidclient.common.BroadcastReceiverListenerUseCaseBase
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem

/**
 * The account key is looked up once, at construction, from the user's first account.
 */
class InviteTeammatesUseCase(schedulers: SchedulerProvider,
                             private val connectionManager: ConnectionManager,
                             private val userId: Int,
                             private val teammateList: List<ContactEntry>,
                             broadcaster: Broadcaster) : BroadcastReceiverListenerUseCaseBase(schedulers, P.ac().getFirstAccount(userId).accountKey, broadcaster), AuthorizationSingleUseCase<LoginFlowAction> {
    override fun getEventKeys(): Array<String> {
        return arrayOf("INVITE_TO_ZENVIREN")
    }

    override fun onEventReceived(event: Intent) {
        if (event.action == "INVITE_TO_ZENVIREN") {
            val args = IRequestCallback.SbiCallbackArgs.unpackSelf(event)
            // When the arguments can't be unpacked, the event is ignored and the Single stays
            // pending.
            if (args != null) {
                if (args.resultType == RequestQueueItem.Status.Ok)
                    eventSource.onSuccess(LoginFlowAction.ShowLoading)
                else eventSource.onError(Throwable(ERROR_MESSAGE))
            }
        } else
            eventSource.onError(Throwable(ERROR_MESSAGE))
    }

    override fun launch(): Single<LoginFlowAction> {
        // Each launch gets its own subject, so one call's result is never handed to another.
        // launch must run before any event arrives, since eventSource is lateinit.
        eventSource = SingleSubject.create<LoginFlowAction>()

        return eventSource.subscribeOn(schedulers.computation())
                .doOnSubscribe {
                    // Both steps run only when the returned Single is subscribed, not when launch
                    // is called.
                    onLaunch()
                    connectionManager.inviteToZenviren(teammateList, userId, false)
                }
    }

    private lateinit var eventSource: SingleSubject<LoginFlowAction>

    companion object {
        private const val ERROR_MESSAGE = "Invite failed"
    }
}
