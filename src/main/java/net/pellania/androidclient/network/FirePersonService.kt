/*
 * Declares a single Retrofit suspend endpoint that POSTs a wrapped fire-person request as the body
 * and yields the server reply wrapped in Try.
 */
package net.pellania.androidclient.network

import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.FirePersonRequest
import net.pellania.contract.responses.ServerResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface FirePersonService {

    @POST("services/ClientServiceV2.svc/FirePerson")
    suspend fun firePerson(@Body request: RequestData<FirePersonRequest>): Try<ResponseData<ServerResponse>>
}
