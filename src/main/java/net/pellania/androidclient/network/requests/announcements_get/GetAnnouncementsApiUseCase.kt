/*
 * Fetches announcements for one account, but only when it is needed. getAnnouncementsIfNeeded
 * starts a request only when three things hold: the account has counters, more than 180000 ms have
 * passed since the last recorded request, and the task list calculator reports the announcement
 * tasks as outdated for the counters' announcementTaskVersion. It records the request time first
 * and then subscribes to the inherited getData on the io scheduler. A successful response with
 * data becomes a task-list-updated broadcast for the same account.
 */
package net.pellania.androidclient.network.requests.announcements_get

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.api.data.RestApiBaseUseCaseImpl
import net.pellania.androidclient.network.api.data.RestApiFactory
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

class GetAnnouncementsApiUseCase @Inject constructor(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController,
    logoutBus: LogoutBus,
    restApiFactory: RestApiFactory,
    formDataCalculatorFactory: FormDataCalculatorFactory,
    taskListCalculatorFactory: TaskListCalculatorFactory,
    private val systemInfo: SystemInfo,
    broadcaster: Broadcaster,
) : RestApiBaseUseCaseImpl<GetAnnouncementsRequest, GetAnnouncementsResponse>(
    accountKey,
    RequestQueueItem.Type.GetAnnouncements,
    cc,
    formDataCalculatorFactory,
    ac,
    taskListCalculatorFactory,
    logoutBus,
    broadcaster,
    restApiFactory.create(RequestQueueItem.Type.GetAnnouncements)
) {
    /**
     * Every parsed result maps to a fixed task list type of 5 plus the parse result's request id,
     * and that type is what the success broadcast later carries.
     */
    override fun getResult(result: GeneralParseResult): GetAnnouncementsResponse =
        GetAnnouncementsResponse(5, result.requestId)

    private fun getAnnouncements(): Observable<RestCallback<GetAnnouncementsResponse>> {
        // Each call takes a fresh request id from getNewReqId, so repeated fetches never share an
        // id.
        return getData(GetAnnouncementsRequest(RequestQueueItem.getNewReqId(), systemInfo, accountKey.userId))
    }

    /**
     * Returns the running subscription, which the caller must dispose. Returns null when there are
     * no counters, when the interval has not passed, or when the tasks are not outdated.
     */
    fun getAnnouncementsIfNeeded(): Disposable? {
        ac.getCounters(accountKey)?.let { counters ->
            if (timeIntervalBetweenAnnouncementsRequestHasPassed()) {
                return if (taskListCalculatorFactory.create().announcementsTasksAreOutdated(counters.announcementTaskVersion)) {
                    // The time is stored before the request starts and is not reset on failure, so
                    // a failed request still blocks another one for the whole interval.
                    ac.updateLastAnnouncementsRequestTime(accountKey)
                    startGlobalAnnouncementsRequest()
                } else {
                    null
                }
            }
        }

        return null
    }

    private fun startGlobalAnnouncementsRequest(): Disposable {
        return getAnnouncements()
            .subscribeOn(Schedulers.io())
            .subscribe { callback ->
                if (callback is RestCallback.Success && callback.data != null) {
                    val args =
                        IRequestCallback.SbiCallbackArgsWithTaskList(
                            callback.data.requestId,
                            type,
                            RequestQueueItem.Status.Ok,
                            null,
                            null,
                            callback.data.taskListType
                        )

                    broadcaster.sendTaskListUpdated(args, accountKey)
                }
            }
    }

    // Announcements are requested at most once every three minutes
    private fun timeIntervalBetweenAnnouncementsRequestHasPassed(): Boolean {
        // Strictly greater: if the last request was at 1,000,000 ms, a call at 1,180,000 gives
        // 180000 and returns false, while a call at 1,180,001 returns true.
        return System.currentTimeMillis() - ac.getLastAnnouncementsRequestTime(accountKey) >
            180000L
    }
}
