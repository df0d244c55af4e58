/*
 * Sends a scanned QR code to the server as an ActivateQrCode call and turns the parsed reply into
 * an ActivateQrCodeResponse. The constructor hands the injected collaborators, plus a RestApi
 * built by RestApiFactory for the ActivateQrCode type, to RestApiBaseUseCaseImpl. activateQrCode
 * builds the request and passes it to the inherited getData. getResult is the override that maps
 * the GeneralParseResult into the response.
 */
package net.pellania.androidclient.network.requests.activate_qr_code

import io.reactivex.Observable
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
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

/**
 * The same RequestQueueItem.Type goes both to the base class and to restApiFactory.create, so
 * changing only one of them would pair this use case with a RestApi for another request type.
 */
class ActivateQrCodeApiUseCase @Inject constructor(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController,
    logoutBus: LogoutBus,
    formDataCalculatorFactory: FormDataCalculatorFactory,
    taskListCalculatorFactory: TaskListCalculatorFactory,
    restApiFactory: RestApiFactory,
    private val systemInfo: SystemInfo,
    broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<ActivateQrCodeRequest, ActivateQrCodeResponse>(
    accountKey,
    RequestQueueItem.Type.ActivateQrCode,
    cc,
    formDataCalculatorFactory,
    ac,
    taskListCalculatorFactory, logoutBus,
    broadcaster,
    restApiFactory.create(RequestQueueItem.Type.ActivateQrCode)
) {

    override fun getResult(response: GeneralParseResult): ActivateQrCodeResponse {
        val requestId = response.requestId
        val geoMessage = response.geoMessage
        val errors = response.errors
        val firstError = errors.firstOrNull()

        // Only the first error is checked. With no errors the code falls back to 0 and
        // accessDenied is false. A first error with code 1 gives true, and any other code or any
        // later error leaves it false.
        val isAccessDenied = (firstError?.code ?: 0) == 1 //TODO extract

        return ActivateQrCodeResponse(requestId, geoMessage, isAccessDenied)
    }

    fun activateQrCode(
        qrUid: String,
        requestConfirmation: Boolean
    ): Observable<RestCallback<ActivateQrCodeResponse>> {
        // Each call takes a new id from RequestQueueItem.getNewReqId. subscribeOn(Schedulers.io())
        // makes the subscription, and the work it starts, run on the RxJava IO pool instead of the
        // subscriber's thread.
        return getData(
            ActivateQrCodeRequest(
                qrUid,
                requestConfirmation,
                systemInfo,
                RequestQueueItem.getNewReqId()
            )
        )
            .subscribeOn(Schedulers.io())
    }
}
