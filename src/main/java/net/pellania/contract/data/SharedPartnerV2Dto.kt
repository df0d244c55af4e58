/*
 * Describes a partner as read from JSON, with a nested organization object and an integer status;
 * only id is required. As a plain class, it gets no generated equals, copy or toString.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SharedPartnerV2Dto(
    @Json(name = "Id") val id: Int,
    @Json(name = "FirstName") val firstName: String?,
    @Json(name = "LastName") val lastName: String?,
    @Json(name = "PersonOrganization") val organization: OrganizationV2Dto?,
    @Json(name = "PositionName") val positionName: String?,
    @Json(name = "IsRole") val isRole: Boolean?,
    @Json(name = "IsAdmin") val isAdmin: Boolean?,
    @Json(name = "AvatarId") val avatarId: Int?,
    @Json(name = "AvatarColor") val avatarColor: String?,
    @Json(name = "Status") val status: Int?,
)
