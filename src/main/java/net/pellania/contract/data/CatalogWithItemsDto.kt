/*
 * Wrapper whose single Data field holds one nullable catalog payload.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CatalogWithItemsDto(
  @Json(name = "Data") val data: CatalogWithItemsSimpleDto?
)
