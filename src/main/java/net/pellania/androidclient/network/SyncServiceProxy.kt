/*
 * Wraps SyncService so every sync result is stored locally before it reaches the caller. The
 * request builder's fill runs first, then the wrapped service is called with that same request
 * object, and its Try result goes through processResponse.
 */
package net.pellania.androidclient.network

import net.pellania.androidclient.network.syncV2.SyncService
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.SyncV2Request
import net.pellania.contract.responses.Sync2Response

class SyncServiceProxy(
        private val syncService: SyncService,
        private val storer: ServerResponseStorer,
        private val requestBuilder: RequestBuilder
) : SyncService {
    /**
     * The value returned by fill is discarded by let; sync is called with the original request.
     */
    override suspend fun sync(request: RequestData<SyncV2Request>): Try<ResponseData<Sync2Response>> =
            storer
                    .processResponse(
                            requestBuilder.fill(request)
                                    .let { syncService.sync(request) }
                    )
}
