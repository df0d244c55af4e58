package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.OrganizationV2Dto

/**
 * ДТО для ответа со списками организаций-партнеров.
 */
@JsonClass(generateAdapter = true)
class GetBusinessPartnersResponseV2Dto(
    @Json(name = "InternalPartnerOrganizations") val internalOrganizations: List<OrganizationV2Dto>?,
    @Json(name = "PartnerOrganizations") val organizations: List<OrganizationV2Dto>?
) : ServerResponse()
