/*
 * Forwards form calls to another ZenvirenFormsService, filling each request through requestBuilder
 * before the delegate call. The storer method depends on the delegate's return shape. Singles of
 * ResponseData go to processResponseData. The Single wrapping a retrofit Response and the suspend
 * Try result both go to processResponse overloads.
 */
package net.pellania.androidclient.network

import io.reactivex.Single
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.GetFormTemplateRequest
import net.pellania.contract.requests.GetFormsRequest
import net.pellania.contract.requests.GetReplyTemplateItemsRequest
import net.pellania.contract.requests.SearchFormLinkRequest
import net.pellania.contract.responses.GetFormTemplateResponse
import net.pellania.contract.responses.GetFormsResponse
import net.pellania.contract.responses.ReplyTemplateItemsResponse
import net.pellania.contract.responses.SearchFormLinkResponse
import retrofit2.Response

/**
 * Wraps ZenvirenFormsService. Each call fills its request through requestBuilder and passes the
 * response through storer.
 */
class ZenvirenFormsServiceProxy(
    private val service: ZenvirenFormsService,
    storer: ServerResponseStorer,
    requestBuilder: RequestBuilder
) :
    ZenvirenFormsService {
    /**
     * Set once in init and used by all four calls.
     */
    private val storer: ServerResponseStorer
    private val requestBuilder: RequestBuilder

    init {
        this.storer = storer
        this.requestBuilder = requestBuilder
    }

    /**
     * Fill runs when the method is called, before the delegate builds the Single.
     */
    override fun getForms(request: RequestData<GetFormsRequest>): Single<ResponseData<GetFormsResponse>> {
        requestBuilder.fill(request)
        return storer.processResponseData(service.getForms(request))
    }

    /**
     * Same pattern as getForms: plain ResponseData inside the Single, so processResponseData.
     */
    override fun getFormTemplate(request: RequestData<GetFormTemplateRequest>): Single<ResponseData<GetFormTemplateResponse>> {
        requestBuilder.fill(request)
        return storer.processResponseData(service.getFormTemplate(request))
    }

    /**
     * This call keeps the retrofit Response wrapper, so the processResponse overload for Single of
     * Response is used and HTTP-level details reach the caller.
     */
    override fun searchFormLink(request: RequestData<SearchFormLinkRequest>): Single<Response<ResponseData<SearchFormLinkResponse>>> {
        requestBuilder.fill(request)
        return storer.processResponse(service.searchFormLink(request))
    }

    /**
     * As a suspend function, the delegate call completes here, and its Try result goes to the
     * storer.
     */
    override suspend fun getReplyTemplateItems(request: RequestData<GetReplyTemplateItemsRequest>): Try<ResponseData<ReplyTemplateItemsResponse>> {
        requestBuilder.fill(request)
        return storer.processResponse(service.getReplyTemplateItems(request))
    }
}
