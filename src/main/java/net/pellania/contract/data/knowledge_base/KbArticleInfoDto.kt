/*
 * Metadata and content of one knowledge base article: Id is required, and every other field is
 * nullable. Both timestamps are Long fields annotated DateJ. The content is read from the
 * JsonContent key as a KbContentBlockDto annotated KbContentJ.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.adapters.KbContentJ
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto

@JsonClass(generateAdapter = true)
class KbArticleInfoDto(
    @Json(name = "Id") val id: String,
    @Json(name = "Order") val order: Int?,
    @Json(name = "CreateDateTime") @DateJ val createDateTime: Long?,
    @Json(name = "AuthorId") val authorId: Int?,
    @Json(name = "Version") val version: Int?,
    @Json(name = "LastEditorId") val lastEditorId: Int?,
    @Json(name = "LastChangeDateTime") @DateJ val lastChangeDateTime: Long?,
    @Json(name = "VersionDescription") val versionDescription: String?,
    @Json(name = "JsonContent") @KbContentJ val content: KbContentBlockDto?
)
