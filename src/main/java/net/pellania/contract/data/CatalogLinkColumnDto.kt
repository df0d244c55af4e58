/*
 * Pairs an optional column name with the catalog it links to, and the catalog number is required.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CatalogLinkColumnDto(
    @Json(name = "Name") val name: String?,
    @Json(name = "CatalogId") val catalogId: Int
)
