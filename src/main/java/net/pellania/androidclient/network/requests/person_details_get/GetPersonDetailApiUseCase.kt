/*
 * Runs the GetPersonDetails call through the shared REST use case base class. The constructor
 * passes the injected account, cache, controller, factories, logout bus and broadcaster on to that
 * base. It uses the GetPersonDetails queue type twice: as this use case's type and to pick the
 * REST API from restApiFactory. The only logic written here turns the base's generic parse result
 * into a typed GetPersonDetailsResponse.
 */
package net.pellania.androidclient.network.requests.person_details_get

import javax.inject.Inject

import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.api.data.RestApiBaseUseCaseImpl
import net.pellania.androidclient.network.api.data.RestApiFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

class GetPersonDetailApiUseCase @Inject constructor(
        accountKey: AccountKey,
        cc: CacheController,
        ac: AccountController,
        logoutBus: LogoutBus,
        formDataCalculatorFactory: FormDataCalculatorFactory,
        taskListCalculatorFactory: TaskListCalculatorFactory,
        restApiFactory: RestApiFactory,
        broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<GetPersonDetailsRequest, GetPersonDetailsResponse>(accountKey, RequestQueueItem.Type.GetPersonDetails, cc, formDataCalculatorFactory, ac, taskListCalculatorFactory,
        logoutBus,
        broadcaster,
        restApiFactory.create(RequestQueueItem.Type.GetPersonDetails)) {

    /**
     * The request id is copied over and the parsed sessions are cast to List<SessionDTO>. The cast
     * is unchecked, so element types are not verified at this point.
     */
    override fun getResult(response: GeneralParseResult): GetPersonDetailsResponse =
            GetPersonDetailsResponse(requestId = response.requestId, sessions = response.sessions as List<SessionDTO>)
}
