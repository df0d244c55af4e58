package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An article or topic that a knowledge base text links to, with its title when it is known.
 */
@JsonClass(generateAdapter = true)
class KbLinkedEntityDto(
    @Json(name = "Id") val id: String,
    @Json(name = "Title") val title: String?
)
