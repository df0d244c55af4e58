/*
 * Holds an attachment with a required id and optional size, name and type, read from lowercase
 * JSON keys.
 */
package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KbAttachmentJsonDto(
    @Json(name = "id") val id: String,
    @Json(name = "size") val size: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "type") val type: String?
)
