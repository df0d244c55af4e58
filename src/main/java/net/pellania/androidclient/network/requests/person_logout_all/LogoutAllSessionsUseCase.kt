/*
 * Runs the LogoutAllSessions request through the shared REST use-case base. The constructor passes
 * the injected account key, cache and account controllers, logout bus, broadcaster and calculator
 * factories to RestApiBaseUseCaseImpl. Along with these it passes the LogoutAllSessions queue type
 * and an API that restApiFactory creates for that same type. The base drives the request, and the
 * only hook here is getResult, which maps a parsed reply to a LogoutAllSessionsResponse.
 */
package net.pellania.androidclient.network.requests.person_logout_all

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

class LogoutAllSessionsUseCase @Inject constructor(accountKey: AccountKey,
                                                   cc: CacheController,
                                                   ac: AccountController,
                                                   logoutBus: LogoutBus,
                                                   formDataCalculatorFactory: FormDataCalculatorFactory,
                                                   taskListCalculatorFactory: TaskListCalculatorFactory,
                                                   restApiFactory: RestApiFactory,
                                                   broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<LogoutAllSessionsRequest, LogoutAllSessionsResponse>(
    accountKey,
    RequestQueueItem.Type.LogoutAllSessions,
    cc,
    formDataCalculatorFactory,
    ac,
    taskListCalculatorFactory,
    logoutBus,
    broadcaster,
    restApiFactory.create(RequestQueueItem.Type.LogoutAllSessions)
) {

    /**
     * Only the request id is copied from the parsed result.
     */
    override fun getResult(response: GeneralParseResult): LogoutAllSessionsResponse {
        return LogoutAllSessionsResponse(response.requestId)
    }

}
