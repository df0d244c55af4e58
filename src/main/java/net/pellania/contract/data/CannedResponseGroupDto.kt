/*
 * Models one group of canned responses as JSON gives it, with child groups nested under Groups and
 * responses under ReplyItems; Id is the only non-nullable property, so only its absence makes
 * parsing fail.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CannedResponseGroupDto(
        @Json(name = "Groups") val groups: List<CannedResponseGroupDto>?,
        @Json(name = "Id") val id: Int,
        @Json(name = "Name") val name: String?,
        @Json(name = "ParentGroupId") val parentGroupId: Int?,
        @Json(name = "ReplyItems") val replyItems: List<CannedResponseDto>?,
        @Json(name = "SortOrder") val sortOrder: Int?
)
