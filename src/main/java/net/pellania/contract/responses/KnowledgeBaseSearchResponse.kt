/*
 * Holds search results from the JSON key "Matches" as a non-null SearchMatch list.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KnowledgeBaseSearchResponse(
    @Json(name = "Matches")
    val matchesArray: List<SearchMatch>
) : ServerResponse()
