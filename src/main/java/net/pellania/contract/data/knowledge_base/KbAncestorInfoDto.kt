/*
 * JSON body for one ancestor: Id is required, Title and AccessRight may be null.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbAncestorInfoDto(
    @Json(name = "Id") val id: String,
    @Json(name = "Title") val title: String?,
    @Json(name = "AccessRight") val accessRight: Int?
)
