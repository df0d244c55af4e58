package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A topic above a search match, from the root down.
 */
@JsonClass(generateAdapter = true)
class Ancestor(
    @Json(name = "Id") val id: String,
    @Json(name = "Title") val title: String
)
