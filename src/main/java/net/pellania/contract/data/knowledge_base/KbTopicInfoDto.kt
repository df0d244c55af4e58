/*
 * Describes one topic under the JSON keys Id through JsonContent, and only id is non-null. The
 * DateJ and KbContentJ qualifiers route the timestamps and the content through the adapters
 * registered for them.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.adapters.KbContentJ
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto

@JsonClass(generateAdapter = true)
class KbTopicInfoDto(
  @Json(name = "Id") val id: String,
  @Json(name = "Order") val order: Int?,
  @Json(name = "CreateDateTime")
  @DateJ val createDateTime: Long?,
  @Json(name = "AuthorId") val authorId: Int?,
  @Json(name = "LastEditorId") val lastEditorId: Int?,
  @Json(name = "LastChangeDateTime")
  @DateJ val lastChangeDateTime: Long?,
  @Json(name = "JsonContent")
  @KbContentJ val content: KbContentBlockDto?
)
