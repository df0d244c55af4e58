/*
 * Pairs a search string with a snippet fragment size, serialized as SearchText and
 * SnippetFragmentSize; neither may be null.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchByStringParams(
        @Json(name = "SearchText")
        val text: String,

        @Json(name = "SnippetFragmentSize")
        val searchFragmentSize: Int
)
