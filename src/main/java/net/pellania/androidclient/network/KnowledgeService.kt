/*
 * Declares the knowledge-base endpoints of the client service as Retrofit suspend functions. Each
 * is a POST whose body is a RequestData wrapping a typed request, and whose result is a Try of
 * ResponseData with the matching response type. KnowledgeServiceProxy implements this interface
 * too, so callers can hold either the plain service or the proxy.
 */
package net.pellania.androidclient.network

import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.ChangeEntityAccessRightsRequest
import net.pellania.contract.requests.GetArticleRequest
import net.pellania.contract.requests.GetEntityAccessRightsRequest
import net.pellania.contract.requests.GetEntityVersionsRequest
import net.pellania.contract.requests.GetKnowledgeBaseStructureRequest
import net.pellania.contract.requests.GetTopicRequest
import net.pellania.contract.requests.KnowledgeBaseSearch
import net.pellania.contract.responses.GetArticleResponse
import net.pellania.contract.responses.GetEntityAccessRightsResponse
import net.pellania.contract.responses.GetEntityVersionsResponse
import net.pellania.contract.responses.GetKnowledgeBaseStructureResponse
import net.pellania.contract.responses.KnowledgeBaseSearchResponse
import net.pellania.contract.responses.ResponseWithStructureBase
import net.pellania.contract.responses.TopicResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every method has the same shape, so a new endpoint needs a path, a ClientRequest request type
 * and a ServerResponse result type for the proxy's generic helpers to wrap it.
 */
interface KnowledgeService {



    /**
     * The request type is KnowledgeBaseSearch rather than a ...Request class. It still has to be a
     * ClientRequest, since the proxy passes it to its ClientRequest-bounded fill helper.
     */
    @POST("Services/ClientServiceV2.svc/KnowledgeBaseSearch")
    suspend fun search(@Body request: RequestData<KnowledgeBaseSearch>): Try<ResponseData<KnowledgeBaseSearchResponse>>

    @POST("Services/ClientServiceV2.svc/GetKnowledgeBaseStructure")
    suspend fun getStructure(@Body request: RequestData<GetKnowledgeBaseStructureRequest>): Try<ResponseData<GetKnowledgeBaseStructureResponse>>

    @POST("Services/ClientServiceV2.svc/GetArticle")
    suspend fun getArticle(@Body request: RequestData<GetArticleRequest>): Try<ResponseData<GetArticleResponse>>

    @POST("Services/ClientServiceV2.svc/GetTopic")
    suspend fun getTopic(@Body request: RequestData<GetTopicRequest>): Try<ResponseData<TopicResponse>>

    @POST("Services/ClientServiceV2.svc/GetEntityVersions")
    suspend fun getVersions(@Body request: RequestData<GetEntityVersionsRequest>): Try<ResponseData<GetEntityVersionsResponse>>

    @POST("Services/ClientServiceV2.svc/GetEntityAccessRights")
    suspend fun getEntityAccessRights(@Body request: RequestData<GetEntityAccessRightsRequest>): Try<ResponseData<GetEntityAccessRightsResponse>>

    /**
     * The reply is typed as ResponseWithStructureBase. The proxy sends it through its
     * ServerResponse-bounded store helper, so that type must be a ServerResponse subtype.
     */
    @POST("Services/ClientServiceV2.svc/ChangeEntityAccessRights")
    suspend fun changeEntityAccessRights(@Body request: RequestData<ChangeEntityAccessRightsRequest>): Try<ResponseData<ResponseWithStructureBase>>

}
