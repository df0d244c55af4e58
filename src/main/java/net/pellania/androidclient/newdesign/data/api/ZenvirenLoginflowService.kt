/*
 * Declares the Retrofit POST signout endpoint as a suspend function that takes a SignoutRequest
 * wrapped in RequestData and is declared to return the ResponseData result inside Try.
 */
package net.pellania.androidclient.newdesign.data.api

import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.SignoutRequest
import net.pellania.contract.responses.ServerResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ZenvirenLoginflowService {
    @POST("Services/ClientServiceV2.svc/signout")
    suspend fun signout(@Body request: RequestData<SignoutRequest>): Try<ResponseData<ServerResponse>>
}
