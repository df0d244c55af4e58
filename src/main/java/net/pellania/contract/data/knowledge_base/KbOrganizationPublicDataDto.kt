/*
 * Pairs a required integer OrganizationId with an optional OrgLogoId, both read and written under
 * those JSON keys.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbOrganizationPublicDataDto(
    @Json(name = "OrganizationId")
    val organizationId: Int,
    @Json(name = "OrgLogoId")
    val orgLogoId: Int?
)
