package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The attributes of a content block; which of them are set depends on the block type (level for
 * headings and lists, src/alt/width/height/class for images and videos, the attachments of an
 * attachments group, id/articleType for an article link, data-format for a table cell...).
 */
@JsonClass(generateAdapter = true)
class KbContentBlockAttributesDto(
    @Json(name = "level") val level: Int? = null,
    @Json(name = "theme") val theme: String? = null,
    @Json(name = "viewMode") val viewMode: String? = null,
    @Json(name = "attachments") val attachments: List<KbAttachmentJsonDto>? = null,
    @Json(name = "src") val src: String? = null,
    @Json(name = "alt") val alt: String? = null,
    @Json(name = "width") val width: Double? = null,
    @Json(name = "height") val height: Double? = null,
    @Json(name = "class") val className: String? = null,
    @Json(name = "start") val start: Int? = null,
    @Json(name = "kind") val kind: String? = null,
    @Json(name = "posInSet") val posInSet: Int? = null,
    @Json(name = "ancestors") val ancestors: String? = null,
    @Json(name = "id") val id: String? = null,
    @Json(name = "articleType") val articleType: Int? = null,
    @Json(name = "data-format") val dataFormat: String? = null
)
