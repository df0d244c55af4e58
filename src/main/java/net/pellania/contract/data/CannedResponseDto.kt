/*
 * A canned response from JSON, in which GroupId and Id are required Ints and Message and SortOrder
 * are nullable.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CannedResponseDto(
    @Json(name = "GroupId") val groupId: Int,
    @Json(name = "Id") val id: Int,
    @Json(name = "Message") val message: String?,
    @Json(name = "SortOrder") val sortOrder: Int?
)
