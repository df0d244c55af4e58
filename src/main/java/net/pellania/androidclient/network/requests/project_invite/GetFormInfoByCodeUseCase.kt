/*
 * Looks up form details for an invite code through the shared REST use-case base. The constructor
 * passes the injected collaborators and the GetFormInfoByCode queue type to
 * RestApiBaseUseCaseImpl. It also passes an API that restApiFactory builds for the same type, and
 * the base handles sending and parsing. getResult then takes the InviteResponseContainer filled in
 * on the parsed result and builds an InviteResponse from it, tagged with the request id.
 */
package net.pellania.androidclient.network.requests.project_invite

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

class GetFormInfoByCodeUseCase @Inject constructor(accountKey: AccountKey,
                                                   cc: CacheController,
                                                   ac: AccountController,
                                                   logoutBus: LogoutBus,
                                                   formDataCalculatorFactory: FormDataCalculatorFactory,
                                                   taskListCalculatorFactory: TaskListCalculatorFactory,
                                                   restApiFactory: RestApiFactory,
                                                   broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<GetFormInfoByInviteCodeRequest, InviteResponse>(
    accountKey,
    RequestQueueItem.Type.GetFormInfoByCode,
    cc,
    formDataCalculatorFactory,
    ac,
    taskListCalculatorFactory,
    logoutBus,
    broadcaster,
    restApiFactory.create(RequestQueueItem.Type.GetFormInfoByCode)
) {

    /**
     * build hands off to InviteResponse.from. A container left at its defaults gives form name "",
     * org name "", form id 0 and alreadyJoined false.
     */
    override fun getResult(response: GeneralParseResult): InviteResponse {
        return response.inviteResponseContainer.build(response.requestId)
    }

}
