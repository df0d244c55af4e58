/*
 * Describes a knowledge-base structure: four lists of tree items (topics, drafts, shared drafts
 * and articles), a count of unsorted articles, a main topic item and a create-permission flag, all
 * of them nullable.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbStructureDto(
        @Json(name = "Topics") val topics: List<KbEntityTreeItemDto>?,
        @Json(name = "Drafts") val drafts: List<KbEntityTreeItemDto>?,
        @Json(name = "SharedDrafts") val sharedDrafts: List<KbEntityTreeItemDto>?,
        @Json(name = "Articles") val articles: List<KbEntityTreeItemDto>?,
        @Json(name = "UnsortedArticlesCount") val unsortedArticlesCount: Int?,
        @Json(name = "MainTopic") val mainTopic: KbEntityTreeItemDto?,
        @Json(name = "CanCreate") val canCreate: Boolean?
)
