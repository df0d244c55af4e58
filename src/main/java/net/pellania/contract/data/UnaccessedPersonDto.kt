/*
 * Describes a person record as read from JSON: identity, display and avatar data, organization,
 * status flags and an object version, with PascalCase keys mapped to camelCase properties.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id is non-null, so every other property may be null and must be checked before use.
 */
@JsonClass(generateAdapter = true)
class UnaccessedPersonDto(
    @Json(name = "Id")
    val id: Int,

    @Json(name = "Name")
    val name: String?,

    @Json(name = "AvatarId")
    val avatarId: Int?,

    @Json(name = "AvatarColor")
    val avatarColor: String?,

    @Json(name = "Fired")
    val fired: Boolean?,

    @Json(name = "IsRole")
    val isRole: Boolean?,

    @Json(name = "IsNotActivated")
    val isNotActivated: Boolean?,

    @Json(name = "FirstName")
    val firstName: String?,

    @Json(name = "LastName")
    val lastName: String?,

    @Json(name = "OrganizationName")
    val organizationName: String?,

    @Json(name = "OrganizationId")
    val organizationId: Int?,

    @Json(name = "ObjectVersion")
    val objectVersion: Long?,

    @Json(name = "Banned")
    val banned: Boolean?
)
