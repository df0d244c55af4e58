package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One node of a knowledge base document tree: its type (see KbContentBlockTypes), attributes,
 * child blocks, and for text nodes the text with its marks.
 */
@JsonClass(generateAdapter = true)
class KbContentBlockDto(
    @Json(name = "type") val type: String?,
    @Json(name = "attrs") val attributes: KbContentBlockAttributesDto? = null,
    @Json(name = "content") val contentBlocks: List<KbContentBlockDto>? = null,
    @Json(name = "text") val text: String? = null,
    @Json(name = "marks") val marks: List<KbContentMarkDto>? = null
) {
    /** The child blocks. */
    val content: List<KbContentBlockDto>?
        get() = contentBlocks
}
