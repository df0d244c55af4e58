/*
 * Holds one catalog entry read from JSON: an optional Long id, a list of string values, a catalog
 * number and a sort position, all nullable.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CatalogItemDto(
    @Json(name = "Id") val id: Long?,
    @Json(name = "Values") val values: List<String>?,
    @Json(name = "CatalogId") val catalogId: Int?,
    @Json(name = "SortOrder") val sortOrder: Int?
)
