/*
 * Starts a sync for a user and turns its RestCallback stream into broadcasts and log lines. It
 * returns the request id at once, without waiting for the result. When no scheduler is supplied,
 * every call shares one scheduler backed by a single thread.
 */
package net.pellania.androidclient.network.requests.sync

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import net.pellania.androidclient.P
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.api.domain.RestApi
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem

object Synchronizer {
    /**
     * Having a single thread means any work placed on the shared scheduler runs one task at a time
     * across all startSync calls.
     */
    private val syncExecutorPool: ExecutorService = Executors.newSingleThreadExecutor()
    private val scheduler: Scheduler = Schedulers.from(syncExecutorPool)

    private const val TAG: String = "Synchronizer"

    /**
     * JvmOverloads gives Java callers overloads for the trailing defaults. The syncApi default is
     * built from the same call's userId, cc and ac.
     */
    @JvmStatic
    @JvmOverloads
    fun startSync(
        userId: Int, dropCache: Boolean, cc: CacheController, sendLogoutOnFail: Boolean = false,
        syncScheduler: Scheduler? = null,
        ac: AccountController = P.ac(),
        syncApi: RestApi<SyncRequest, GeneralParseResult> = SyncApi(userId, cc, ac),
        requestId: Int = RequestQueueItem.getNewReqId()): Int {
        val sauc = SyncApiUseCase(userId, cc, ac, syncScheduler ?: scheduler, syncApi)
        // The subscription handle is discarded, and let returns the requestId argument. The
        // returned id is therefore always the one passed in or freshly generated, never one taken
        // from the response.
        val reqId = sauc.startSync(dropCache, requestId)
            .doOnNext { callback ->
                if (callback is RestCallback.Success) {
                    // Success is broadcast as a Sync request with status Ok, null and an empty
                    // string, using the request id from the parsed result data.
                    Broadcaster.sendSyncComplete(
                        IRequestCallback.SbiCallbackArgs(
                            callback.data.requestId,
                            RequestQueueItem.Type.Sync,
                            RequestQueueItem.Status.Ok,
                            null,
                            ""
                        ), userId)
                } else if (callback is RestCallback.Error) {
                    // Logout is broadcast only when the caller asked for it, while the error
                    // itself is always logged.
                    if (sendLogoutOnFail) {
                        Broadcaster.sbiLogout(userId)
                    }
                    _L.e(TAG, "sync[${callback.errorType}] ${callback.message}")
                } else if (callback is RestCallback.Loading) {
                    _L.d(TAG, "Sync request started")
                }
            }.subscribe().let { requestId }


        return reqId
    }

}
