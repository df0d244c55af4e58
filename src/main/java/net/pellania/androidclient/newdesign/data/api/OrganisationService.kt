/*
 * Declares Retrofit POST endpoints on the client service for organisation data, covering business
 * partners and organisation members. Each is a suspend function that takes a request body wrapped
 * in RequestData and is declared to return the ResponseData result inside Try.
 */
package net.pellania.androidclient.newdesign.data.api

import net.pellania.common.Try
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.ResponseData
import net.pellania.contract.requests.ClientRequest
import net.pellania.contract.requests.OrganizationMembersRequest
import net.pellania.contract.responses.GetBusinessPartnersResponseV2Dto
import net.pellania.contract.responses.OrganizationMembersResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface OrganisationService {
    @POST("Services/ClientServiceV2.svc/GetBusinessPartnersV2")
    suspend fun getBusinessPartnersV2(@Body request: RequestData<ClientRequest>)
            : Try<ResponseData<GetBusinessPartnersResponseV2Dto>>

    @POST("Services/ClientServiceV2.svc/GetOrganizationMembers")
    suspend fun getOrganizationMembers(@Body request: RequestData<OrganizationMembersRequest>)
            : Try<ResponseData<OrganizationMembersResponse>>
}
