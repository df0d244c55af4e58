/*
 * Catalog payload of an id, its items and linked catalogs of this same type, so nesting recurses;
 * all fields are nullable.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CatalogWithItemsSimpleDto(
  @Json(name = "CatalogId") var catalogId: Int?,
  @Json(name = "Items") var items: List<CatalogItemDto>?,
  @Json(name = "LinkedCatalogs") var linkedCatalogs: List<CatalogWithItemsSimpleDto>?
)
