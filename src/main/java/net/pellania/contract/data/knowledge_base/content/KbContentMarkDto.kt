/*
 * Holds a mark's type name and its optional attributes, mapped field-for-field to JSON.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbContentMarkDto(
    @Json(name = "type") val type: String?,
    @Json(name = "attrs") val attrs: KbContentMarkAttributesDto?
)
