/*
 * Wraps an UpdateProfileService so each profile update goes through three steps in order. The
 * RequestBuilder first fills in the request, the wrapped service then sends it, and the resulting
 * Try is passed to the ServerResponseStorer. The caller receives whatever the storer returns.
 */
package net.pellania.androidclient.network

import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.ClientRequest
import net.pellania.contract.requests.UpdateProfileRequest
import net.pellania.contract.responses.ServerResponse

import retrofit2.http.Body

internal class UpdateProfileServiceProxy(private val service: UpdateProfileService,
                                         private val storer: ServerResponseStorer,
                                         private val requestBuilder: RequestBuilder
) : UpdateProfileService {
	override suspend fun updateProfile(@Body request: RequestData<UpdateProfileRequest>): Try<ResponseData<ServerResponse>> {
		return service.updateProfile(filled(request))
			.store()
	}

	/**
	 * This helper is generic over any ClientRequest, so the fill step is not tied to profile
	 * updates.
	 */
	private fun <T : ClientRequest> filled(request: RequestData<T>) = requestBuilder.fill(request)

	private fun <T : ServerResponse> Try<ResponseData<T>>.store() = storer.processResponse(this)
}
