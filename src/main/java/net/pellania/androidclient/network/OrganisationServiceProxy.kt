/*
 * Exposes OrganisationService by forwarding to a wrapped implementation. Each call first hands the
 * request to RequestBuilder.fill, then sends that same request object to the delegate. The
 * delegate's Try result goes through ServerResponseStorer.processResponse before it is returned.
 */
package net.pellania.androidclient.network

import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.androidclient.newdesign.data.api.OrganisationService
import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.ClientRequest
import net.pellania.contract.requests.OrganizationMembersRequest
import net.pellania.contract.responses.GetBusinessPartnersResponseV2Dto
import net.pellania.contract.responses.OrganizationMembersResponse

class OrganisationServiceProxy(
    private val service: OrganisationService,
    storer: ServerResponseStorer,
    requestBuilder: RequestBuilder
) :
    OrganisationService {
    /**
     * Assigned once in init from the constructor arguments, and shared by both calls.
     */
    private val storer: ServerResponseStorer
    private val requestBuilder: RequestBuilder

    init {
        this.storer = storer
        this.requestBuilder = requestBuilder
    }

    override suspend fun getBusinessPartnersV2(request: RequestData<ClientRequest>): Try<ResponseData<GetBusinessPartnersResponseV2Dto>> {
        // The result of fill is ignored; the delegate receives the same request object afterwards,
        // so whatever fill sets must already be on it.
        requestBuilder.fill(request)
        // The suspend call completes first, and only its Try result reaches the storer.
        return storer.processResponse(service.getBusinessPartnersV2(request))
    }

    /**
     * Same order as above: fill, then the delegate call, then processResponse.
     */
    override suspend fun getOrganizationMembers(request: RequestData<OrganizationMembersRequest>): Try<ResponseData<OrganizationMembersResponse>> {
        requestBuilder.fill(request)
        return storer.processResponse(service.getOrganizationMembers(request))
    }
}
