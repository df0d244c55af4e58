/*
 * Holds a favorite's title, hash and project id; any of the three may be null.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PersonFavoritesDto(
    @Json(name = "Title") val title: String?,
    @Json(name = "Hash") val hash: String?,
    @Json(name = "ProjectId") val projectId: Int?
)
