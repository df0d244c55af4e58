/*
 * Carries four required flags, serialized under the PascalCase keys named in @Json; none of them
 * may be missing or null in JSON.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbGetStructureParamsDto(
    @Json(name = "IncludeTopics")
    val includeTopics: Boolean,
    @Json(name = "IncludeArticles")
    val includeArticles: Boolean,
    @Json(name = "IncludeDrafts")
    val includeDrafts: Boolean,
    @Json(name = "IncludeUnsortedArticlesCount")
    val includeUnsortedArticlesCount: Boolean
)
