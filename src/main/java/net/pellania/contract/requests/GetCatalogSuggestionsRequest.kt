/*
 * Request with a search text, an exact-match flag and a maximum item count, serialized by Moshi
 * under capitalized keys.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetCatalogSuggestionsRequest(
	@Json(name = "SearchText") val searchText: String,
	@Json(name = "ExactMatch") val exactMatch: Boolean,
	@Json(name = "MaxItemsCount") val maxItemsCount: Int
): ClientRequest()
