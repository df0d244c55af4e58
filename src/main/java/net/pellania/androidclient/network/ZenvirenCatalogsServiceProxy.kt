/*
 * Delegates catalog calls to another ZenvirenCatalogsService and returns RxJava Singles. Each
 * Single of ResponseData goes through storer.processResponseData, and the request is prepared by
 * requestBuilder.fill before the delegate builds that Single.
 */
package net.pellania.androidclient.network

import io.reactivex.Single
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.GetCatalogSuggestionsRequest
import net.pellania.contract.requests.GetCatalogsRequest
import net.pellania.contract.responses.GetCatalogSuggestionsResponse
import net.pellania.contract.responses.GetCatalogsResponse

/**
 * Wraps ZenvirenCatalogsService. Each call fills its request through requestBuilder and passes the
 * response through storer.
 */
class ZenvirenCatalogsServiceProxy(
    private val service: ZenvirenCatalogsService,
    storer: ServerResponseStorer,
    requestBuilder: RequestBuilder
) :
    ZenvirenCatalogsService {
    /**
     * Set once in init and used by every call in this class.
     */
    private val storer: ServerResponseStorer
    private val requestBuilder: RequestBuilder

    init {
        this.storer = storer
        this.requestBuilder = requestBuilder
    }

    /**
     * Fill runs synchronously when the method is called, before the delegate creates its Single,
     * not when the Single is subscribed.
     */
    override fun getCatalogs(request: RequestData<GetCatalogsRequest>): Single<ResponseData<GetCatalogsResponse>> {
        requestBuilder.fill(request)
        // The processResponseData variant is used because the delegate returns ResponseData
        // directly rather than a retrofit Response.
        return storer.processResponseData(service.getCatalogs(request))
    }

    /**
     * Follows the same fill-then-delegate order as getCatalogs.
     */
    override fun getCatalogSuggestions(request: RequestData<GetCatalogSuggestionsRequest>): Single<ResponseData<GetCatalogSuggestionsResponse>> {
        requestBuilder.fill(request)
        return storer.processResponseData(service.getCatalogSuggestions(request))
    }
}
