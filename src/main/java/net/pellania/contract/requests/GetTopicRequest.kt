/*
 * Carries a required TopicId plus optional SubtopicsLimit, MaxArticlesInTopic, Params and Version.
 * @Json maps each property to its PascalCase key, and the remaining properties its adapter fills
 * come from ClientRequest.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto

@JsonClass(generateAdapter = true)
class GetTopicRequest(
        @Json(name = "TopicId")
        val topicId: String,
        @Json(name = "SubtopicsLimit")
        val subtopicsLimit: Int?,
        @Json(name = "MaxArticlesInTopic")
        val maxArticlesInTopic: Int?,
        @Json(name = "Params")
        val params: KbGetStructureParamsDto?,
        @Json(name = "Version")
        val version: String?) : ClientRequest()
