/*
 * Describes one search hit; every property is non-null without a default, so the JSON must carry
 * all seven keys, each with a non-null value.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchMatch (
    @Json(name = "Ancestors")
    val ancestors: List<Ancestor>,
    @Json(name = "Id")
    val id: String,
    @Json(name = "LastEditDateTime")
    val lastEditDateTime: String,
    @Json(name = "LastEditorId")
    val lastEditorId: Int,
    @Json(name = "Snippets")
    val snippets: List<String>,
    @Json(name = "Title")
    val title: String,
    @Json(name = "Type")
    val type: Int,
)
