/*
 * Decorates a KnowledgeService by putting the same two steps around each of its seven endpoints.
 * The request goes through RequestBuilder.fill, the filled request is sent by the wrapped service,
 * and the returned Try goes through ServerResponseStorer.processResponse before reaching the
 * caller. Two private extension helpers hold those steps, so every override is fill, call, store
 * in that order. Because the proxy implements KnowledgeService itself, it can stand in for the
 * plain service without callers changing.
 */
package net.pellania.androidclient.network

import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.ChangeEntityAccessRightsRequest
import net.pellania.contract.requests.ClientRequest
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
import net.pellania.contract.responses.ServerResponse
import net.pellania.contract.responses.TopicResponse

class KnowledgeServiceProxy(
    private val knowledgeService: KnowledgeService,
    private val storer: ServerResponseStorer,
    private val requestBuilder: RequestBuilder
) : KnowledgeService {


    /**
     * The response goes to the storer whatever it holds; nothing here checks or skips a result
     * before store.
     */
    override suspend fun search(request: RequestData<KnowledgeBaseSearch>): Try<ResponseData<KnowledgeBaseSearchResponse>> {
        val filledRequest = request.filled()
        val response = knowledgeService.search(filledRequest)
        return response.store()
    }

    override suspend fun getStructure(request: RequestData<GetKnowledgeBaseStructureRequest>): Try<ResponseData<GetKnowledgeBaseStructureResponse>> {
        val filledRequest = request.filled()
        val response = knowledgeService.getStructure(filledRequest)
        return response.store()
    }

    override suspend fun getArticle(request: RequestData<GetArticleRequest>): Try<ResponseData<GetArticleResponse>> {
        val filledRequest = request.filled()
        val response = knowledgeService.getArticle(filledRequest)
        return response.store()
    }

    override suspend fun getTopic(request: RequestData<GetTopicRequest>): Try<ResponseData<TopicResponse>> {
        val filledRequest = request.filled()
        val response = knowledgeService.getTopic(filledRequest)
        return response.store()
    }

    override suspend fun getVersions(request: RequestData<GetEntityVersionsRequest>): Try<ResponseData<GetEntityVersionsResponse>> {
        val filledRequest = request.filled()
        val response = knowledgeService.getVersions(filledRequest)

        return response.store()
    }

    override suspend fun getEntityAccessRights(request: RequestData<GetEntityAccessRightsRequest>): Try<ResponseData<GetEntityAccessRightsResponse>> {
        val filledRequest = request.filled()
        val response = knowledgeService.getEntityAccessRights(filledRequest)

        return response.store()
    }

    override suspend fun changeEntityAccessRights(request: RequestData<ChangeEntityAccessRightsRequest>): Try<ResponseData<ResponseWithStructureBase>> {
        val filledRequest = request.filled()
        val response = knowledgeService.changeEntityAccessRights(filledRequest)

        return response.store()
    }

    /**
     * The ClientRequest bound lets one generic helper serve all seven request types. T is kept, so
     * fill's result still matches the parameter type of the wrapped method.
     */
    private fun <T : ClientRequest> RequestData<T>.filled() = requestBuilder.fill(this)

    /**
     * Returns the storer's Try rather than the wrapped service's own, so the caller sees whatever
     * processResponse produces. Keeping T keeps each override's declared response type.
     */
    private fun <T : ServerResponse> Try<ResponseData<T>>.store(): Try<ResponseData<T>> =
        storer.processResponse(this)
}
