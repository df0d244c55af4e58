/*
 * Retrofit contract for the version-2 sync call: one suspending POST that sends the wrapped
 * SyncV2Request as its body and returns the wrapped Sync2Response inside a Try.
 */
package net.pellania.androidclient.network.syncV2

import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.SyncV2Request
import net.pellania.contract.responses.Sync2Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SyncService {
    @POST("Services/ClientServiceV2.svc/Sync2")
    suspend fun sync(@Body request: RequestData<SyncV2Request>): Try<ResponseData<Sync2Response>>
}
