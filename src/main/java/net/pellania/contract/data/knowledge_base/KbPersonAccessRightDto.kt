/*
 * Pairs a person id with an access-right value, and both may be absent or null in JSON.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbPersonAccessRightDto(
        @Json(name = "PersonId") val personId: Int?,
        @Json(name = "AccessRight") val accessRight: Int?
)
