/*
 * Declares Retrofit POST endpoints for form templates, form lists, form link searches and reply
 * template items. Three of them are RxJava Single calls and one is a suspend function declared to
 * return Try, so callers work with both styles.
 */
package net.pellania.androidclient.newdesign.data.api

import io.reactivex.Single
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
import retrofit2.http.Body
import retrofit2.http.POST

interface ZenvirenFormsService {
    @POST("Services/ClientServiceV2.svc/GetFormTemplate")
    fun getFormTemplate(@Body request: RequestData<GetFormTemplateRequest>) : Single<ResponseData<GetFormTemplateResponse>>

    @POST("Services/ClientServiceV2.svc/GetForms")
    fun getForms(@Body request: RequestData<GetFormsRequest>) : Single<ResponseData<GetFormsResponse>>

    /**
     * Unlike its neighbours, this wraps the body in retrofit2.Response, so the caller sees the
     * HTTP status and message. FormRepository checks isSuccessful and throws before it reads the
     * body.
     */
    @POST("Services/ClientServiceV2.svc/SearchFormLink")
    fun searchFormLink(@Body request: RequestData<SearchFormLinkRequest>) : Single<Response<ResponseData<SearchFormLinkResponse>>>

    @POST("Services/ClientServiceV2.svc/GetReplyTemplateItems")
    suspend fun getReplyTemplateItems(@Body request: RequestData<GetReplyTemplateItemsRequest>)
        : Try<ResponseData<ReplyTemplateItemsResponse>>
}
