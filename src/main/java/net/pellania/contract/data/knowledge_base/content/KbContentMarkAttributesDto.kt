package net.pellania.contract.data.knowledge_base.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Attributes of a text mark: a link's href and target, a highlight's color.
 */
@JsonClass(generateAdapter = true)
class KbContentMarkAttributesDto(
    @Json(name = "href") val href: String?,
    @Json(name = "target") val target: String?,
    @Json(name = "class") val classAttr: String?,
    @Json(name = "data-format") val dataFormat: String?,
    @Json(name = "color") val color: String?
)
