/*
 * Builds a request for one project's private task list and runs it through the shared REST
 * use-case base. The base is set up for the GetTaskList queue type and gets its REST API from the
 * factory for that same type. getPrivateList fills a TaskListRequest with a fresh queue id, fixed
 * category, filter and sort values, a 300-item cap and the project id, then passes it to getData.
 * getResult turns a parsed GeneralParseResult into a GetTaskListResponse that keeps only the list
 * type and request id.
 */
package net.pellania.androidclient.network.requests.tasklist_get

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

class GetTaskListUseCase @Inject
constructor(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController, logoutBus: LogoutBus,
    restApiFactory: RestApiFactory,
    formDataCalculatorFactory: FormDataCalculatorFactory,
    taskListCalculatorFactory: TaskListCalculatorFactory,
    private val systemInfo: SystemInfo, broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<TaskListRequest, GetTaskListResponse>(accountKey,
    RequestQueueItem.Type.GetTaskList,
    cc,
    formDataCalculatorFactory,
    ac,
    taskListCalculatorFactory,
    logoutBus,
    broadcaster,
    restApiFactory.create(RequestQueueItem.Type.GetTaskList)
) {


    // Each call takes a new id from RequestQueueItem, so two calls for the same project are
    // separate queued requests. The values 4, 2 and 3 go in the category, filters and sort order
    // slots, as the inline notes mark them. The project id is the last argument.
    fun getPrivateList(projectId: Int): Observable<RestCallback<GetTaskListResponse>> {
        val newReqId = RequestQueueItem.getNewReqId()
        val request =
            TaskListRequest(newReqId, systemInfo,
                4,// category
                2,// filters
                false,
                Companion.MAX_ITEM_COUNT,
                3,// sort order
                0,
                projectId)
        return getData(request)
    }

    // Every other field of the parse result is dropped, so callers learn only which list type was
    // updated and for which request.
    override fun getResult(response: GeneralParseResult): GetTaskListResponse {
        return GetTaskListResponse(response.taskListType, response.requestId)
    }

    companion object {

        /**
         * Largest number of items one private list request asks for.
         */
        private const val MAX_ITEM_COUNT = 300
    }

}
