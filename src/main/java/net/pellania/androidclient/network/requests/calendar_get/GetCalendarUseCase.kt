/*
 * Runs the GetCalendar server call. getCalendar turns the caller's options into a
 * GetCalendarRequest with a new request id and hands it to the inherited getData. getResult copies
 * requestId, gotTasks and meetings from the GeneralParseResult into a GetCalendarResponse. Unlike
 * activateQrCode, getCalendar adds no subscribeOn of its own.
 */
package net.pellania.androidclient.network.requests.calendar_get

import io.reactivex.Observable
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
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

class GetCalendarUseCase @Inject constructor(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController,
    logoutBus: LogoutBus,
    formDataCalculatorFactory: FormDataCalculatorFactory,
    taskListCalculatorFactory: TaskListCalculatorFactory,
    restApiFactory: RestApiFactory,
    private val systemInfo: SystemInfo,
    broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<GetCalendarRequest, GetCalendarResponse>(
    accountKey,
    RequestQueueItem.Type.GetCalendar,
    cc,
    formDataCalculatorFactory,
    ac,
    taskListCalculatorFactory, logoutBus,
    broadcaster,
    restApiFactory.create(RequestQueueItem.Type.GetCalendar)
) {

    fun getCalendar(
        startDateTimestamp: Long,
        endDateTimestamp: Long,
        formIds: List<Long>,
        showAllTasks: Boolean,
        withoutForm: Boolean,
        excludeFormsMode: Boolean
    ): Observable<RestCallback<GetCalendarResponse>> {
        // showAllTasks becomes CalendarFilter 1 when true and 0 when false; every other argument
        // passes through unchanged.
        return getData(
            GetCalendarRequest(
                RequestQueueItem.getNewReqId(),
                systemInfo,
                startDateTimestamp,
                endDateTimestamp,
                formIds,
                if (showAllTasks) 1 else 0,
                withoutForm,
                excludeFormsMode
            )
        )
    }

    /**
     * taskHeaders always gets gotTasks explicitly, so the empty-list default is never used here.
     * meetings is passed through as it is, including null.
     */
    override fun getResult(response: GeneralParseResult): GetCalendarResponse {
        return GetCalendarResponse(
            response.requestId, response.gotTasks,
            response.meetings
        )
    }

}
