/*
 * Holds an organization member's id and three status flags, all nullable, under capitalized JSON
 * names.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OrganizationMemberDto(
    @Json(name = "Id")
    val id: Int?,
    @Json(name = "Fired")
    val fired: Boolean?,
    @Json(name = "IsNotActivated")
    val isNotActivated: Boolean?,
    @Json(name = "IsBot")
    val isBot: Boolean?
)
