/*
 * Holds catalog suggestions read from the "Suggestions" key, and its generated adapter also fills
 * the properties it inherits from ServerResponse.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.CatalogDto

@JsonClass(generateAdapter = true)
class GetCatalogSuggestionsResponse(
  @Json(name = "Suggestions")
  val catalogSuggestions: List<CatalogDto>?,
): ServerResponse()
