/*
 * Describes an organization: its id, name, counts, invite link with expiry time, logo flag, and a
 * nullable list of partner records.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ

/**
 * As a data class it compares by value across all eight properties.
 */
@JsonClass(generateAdapter = true)
data class OrganizationV2Dto(
    @Json(name = "Id")
    val id: Int?,
    @Json(name = "Name")
    val name: String?,
    @Json(name = "MemberCount")
    val memberCount: Int?,
    @Json(name = "CreateYear")
    val createYear: Int?,
    @Json(name = "OrgInviteUrl")
    val orgInviteUrl: String?,
    @Json(name = "OrgInviteUrlExpireTime") @DateJ
    val expireDate: Long?,
    @Json(name = "HasLogo")
    val hasLogo: Boolean?,
    @Json(name = "Persons")
    val persons: List<SharedPartnerV2Dto>?,
)
