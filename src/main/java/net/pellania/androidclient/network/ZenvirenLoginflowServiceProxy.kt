/*
 * Forwards sign-out to another ZenvirenLoginflowService. The request is first passed to
 * requestBuilder.fill, and the delegate's Try result then goes through storer.processResponse.
 */
package net.pellania.androidclient.network

import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.androidclient.newdesign.data.api.ZenvirenLoginflowService
import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.SignoutRequest
import net.pellania.contract.responses.ServerResponse

class ZenvirenLoginflowServiceProxy(
    private val service: ZenvirenLoginflowService,
    storer: ServerResponseStorer,
    requestBuilder: RequestBuilder
) :
    ZenvirenLoginflowService {
    /**
     * Assigned once in init from the constructor arguments.
     */
    private val storer: ServerResponseStorer
    private val requestBuilder: RequestBuilder

    init {
        this.storer = storer
        this.requestBuilder = requestBuilder
    }

    override suspend fun signout(request: RequestData<SignoutRequest>): Try<ResponseData<ServerResponse>> {
        // The result of fill is ignored; the same request object is then passed to the delegate,
        // so fill must run first.
        requestBuilder.fill(request)
        return storer.processResponse(service.signout(request))
    }
}
