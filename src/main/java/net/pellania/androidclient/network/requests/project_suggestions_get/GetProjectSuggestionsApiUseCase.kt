/*
 * Fetches project suggestions for a search text through the REST use-case base class.
 * getProjectSuggestions builds a GetProjectSuggestionsRequest with a fresh request id and hands it
 * to the inherited getData, returning that stream unchanged. getResult maps the parsed result to a
 * FormSuggestionsResponse.
 */
package net.pellania.androidclient.network.requests.project_suggestions_get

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

class GetProjectSuggestionsApiUseCase @Inject constructor(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController,
    logoutBus: LogoutBus,
    restApiFactory: RestApiFactory,
    formDataCalculatorFactory: FormDataCalculatorFactory,
    taskListCalculatorFactory: TaskListCalculatorFactory,
    private val systemInfo: SystemInfo,
    broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<GetProjectSuggestionsRequest, FormSuggestionsResponse>(
    accountKey = accountKey,
    type = RequestQueueItem.Type.GetProjectSuggestions,
    restApi = restApiFactory.create(RequestQueueItem.Type.GetProjectSuggestions),
    cc = cc,
    formDataCalculatorFactory = formDataCalculatorFactory,
    taskListCalculatorFactory = taskListCalculatorFactory,
    logoutBus = logoutBus,
    broadcaster = broadcaster,
    ac = ac
) {
    /**
     * A missing suggestion list becomes an empty list, so callers never see null projects.
     */
    override fun getResult(response: GeneralParseResult) = FormSuggestionsResponse(
        response.requestId,
        response.projectSuggestions ?: emptyList()
    )

    fun getProjectSuggestions(
        searchText: String, maxItemCount: Int, type: GetProjectSuggestionsRequest.Type
    ): Observable<RestCallback<FormSuggestionsResponse>> {
        // The request's writeParams leaves rootId 0 and the null flags and path out of the JSON.
        // For example, searchText "ab", maxItemCount 20 and Type.Form send SearchText "ab", Type 2
        // and MaxItemsCount 20, plus SkipCounters and SkipPersonProjects as true.
        val req = GetProjectSuggestionsRequest(
            requestId = RequestQueueItem.getNewReqId(),
            systemInfo = systemInfo,
            projectKindFilter = type,
            searchText = searchText,
            maxItemCount = maxItemCount,
            rootId = 0,
            skipMemberOnlyAccess = null,
            skipInactiveForms = null,
            path = null
        )

        // No schedulers are set here, so the caller chooses the threads for subscribing and
        // observing.
        return getData(req)
    }
}
