/*
 * Joins a project by invite code through the REST use-case base class. join builds a
 * JoinProjectByInviteCodeRequest from the code, a fresh request id and the system info, then
 * passes it to the inherited getData. It listens to the resulting stream on the main thread. Only
 * Success and Error callbacks reach the caller, and Loading is ignored. The response carries
 * nothing but the request id.
 */
package net.pellania.androidclient.network.requests.project_invite

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.api.ErrorType
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.api.data.RestApiBaseUseCaseImpl
import net.pellania.androidclient.network.api.data.RestApiFactory
import net.pellania.androidclient.network.requests.EmptyResponse
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.Consumer
import net.pellania.common.core.account.AccountKey

class JoinProjectByCodeUseCase @Inject constructor(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController,
    logoutBus: LogoutBus,
    formDataCalculatorFactory: FormDataCalculatorFactory,
    taskListCalculatorFactory: TaskListCalculatorFactory,
    restApiFactory: RestApiFactory,
    private val systemInfo: SystemInfo,
    broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<JoinProjectByInviteCodeRequest, EmptyResponse>(
    accountKey = accountKey,
    type = RequestQueueItem.Type.JoinProjectByCode,
    restApi = restApiFactory.create(RequestQueueItem.Type.JoinProjectByCode),
    cc = cc,
    formDataCalculatorFactory = formDataCalculatorFactory,
    taskListCalculatorFactory = taskListCalculatorFactory,
    logoutBus = logoutBus,
    broadcaster = broadcaster,
    ac = ac
) {
    /**
     * The join call needs no payload back, so the parsed result is reduced to its request id.
     */
    override fun getResult(response: GeneralParseResult) = EmptyResponse(response.requestId)

    /**
     * Gives Java callers a two-argument overload that leaves onError null.
     */
    @JvmOverloads
    fun join(
        code: String,
        onSuccess: Consumer<EmptyResponse>,
        onError: Consumer<ErrorType>? = null
    ) {
        val request = JoinProjectByInviteCodeRequest(
            code = code,
            requestId = RequestQueueItem.getNewReqId(),
            systemInfo = systemInfo
        )

        // Work is subscribed on the IO scheduler while callbacks are delivered on the Android main
        // thread, so onSuccess and onError may touch UI.
        val observable = getData(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe { callback ->
            when (callback) {
                is RestCallback.Loading -> {

                }

                is RestCallback.Error -> {
                    // With no onError given, errors are dropped without any notice to the caller.
                    onError?.accept(callback.errorType)
                }

                is RestCallback.Success -> {
                    onSuccess.accept(callback.data)
                }
            }
        }
    }
}
