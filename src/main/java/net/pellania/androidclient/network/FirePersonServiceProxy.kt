/*
 * Wraps another FirePersonService behind the same interface. Each call first passes the request
 * through RequestBuilder.fill and sends the result through the wrapped service. It then hands the
 * returned Try to ServerResponseStorer.processResponse and gives back what that yields.
 */
package net.pellania.androidclient.network

import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.ClientRequest
import net.pellania.contract.requests.FirePersonRequest
import net.pellania.contract.responses.ServerResponse
import retrofit2.http.Body

class FirePersonServiceProxy(
    private val firePersonService: FirePersonService,
    private val storer: ServerResponseStorer,
    private val requestBuilder: RequestBuilder
) : FirePersonService {

    /**
     * Filling has to happen before the call, because only fill's result is sent, not the request
     * as given.
     */
    override suspend fun firePerson(@Body request: RequestData<FirePersonRequest>): Try<ResponseData<ServerResponse>> {
        val filledRequest = filled(request)
        val response = firePersonService.firePerson(filledRequest)
        return store(response)
    }

    private fun <T : ClientRequest> filled(request: RequestData<T>): RequestData<T> {
        return requestBuilder.fill(request)
    }

    private fun <T : ServerResponse> store(response: Try<ResponseData<T>>): Try<ResponseData<T>> {
        return storer.processResponse(response)
    }
}
