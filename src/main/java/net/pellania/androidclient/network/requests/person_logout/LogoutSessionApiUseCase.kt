/*
 * Connects the LogoutSession endpoint to the shared REST use-case flow. The constructor passes the
 * account key, the LogoutSession queue type and the injected controllers, bus, broadcaster and
 * factories to RestApiBaseUseCaseImpl. It also passes an API that restApiFactory builds for the
 * same type. The base class sends the request, and this subclass only supplies getResult, which
 * turns the parsed reply into a LogoutSessionResponse that holds just the request id.
 */
package net.pellania.androidclient.network.requests.person_logout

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

class LogoutSessionApiUseCase @Inject constructor(accountKey: AccountKey,
                                                  cc: CacheController,
                                                  ac: AccountController,
                                                  logoutBus: LogoutBus,
                                                  formDataCalculatorFactory: FormDataCalculatorFactory,
                                                  taskListCalculatorFactory: TaskListCalculatorFactory,
                                                  restApiFactory: RestApiFactory,
                                                  broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<LogoutSessionRequest, LogoutSessionResponse>(
    accountKey,
    RequestQueueItem.Type.LogoutSession,
    cc,
    formDataCalculatorFactory,
    ac,
    taskListCalculatorFactory,
    logoutBus,
    broadcaster,
    restApiFactory.create(RequestQueueItem.Type.LogoutSession)
) {

    /**
     * The reply keeps only the request id, because LogoutSessionResponse holds no other data.
     */
    override fun getResult(response: GeneralParseResult): LogoutSessionResponse {
        return LogoutSessionResponse(response.requestId)
    }

}
