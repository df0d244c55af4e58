/*
 * Declares the Retrofit endpoint that posts a profile update, wrapped in RequestData, to
 * UpdateProfile and returns a Try holding the ResponseData with a ServerResponse.
 */
package net.pellania.androidclient.network

import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.UpdateProfileRequest
import net.pellania.contract.responses.ServerResponse

import retrofit2.http.Body
import retrofit2.http.POST

interface UpdateProfileService {
	@POST("services/ClientServiceV2.svc/UpdateProfile")
	suspend fun updateProfile(@Body request: RequestData<UpdateProfileRequest>): Try<ResponseData<ServerResponse>>
}
