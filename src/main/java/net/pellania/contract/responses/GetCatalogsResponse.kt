/*
 * Response body with an optional catalog list and a required list of catalogs with items,
 * extending ServerResponse; reading JSON without "CatalogsWithItems" fails.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.CatalogDto
import net.pellania.contract.data.CatalogWithItemsDto

@JsonClass(generateAdapter = true)
class GetCatalogsResponse(
    @Json(name = "Catalogs")
    val catalogs: List<CatalogDto>?,

    @Json(name = "CatalogsWithItems")
    val catalogsWithItems: List<CatalogWithItemsDto>

) : ServerResponse()
