/*
 * Carries an article id, an optional version and optional knowledge-base structure parameters
 * alongside the common ClientRequest fields.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto

@JsonClass(generateAdapter = true)
class GetArticleRequest(
  @Json(name = "ArticleId") val articleId: String,
  @Json(name = "Version") val version: String?,
  @Json(name = "Params") val params: KbGetStructureParamsDto?
) : ClientRequest()
