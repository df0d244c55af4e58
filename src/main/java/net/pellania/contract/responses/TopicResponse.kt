/*
 * Defines the knowledge-base topic response that Moshi reads from JSON, holding a topic's
 * subtopics, articles, ancestors, linked entities, threads and attachments. Each field is mapped
 * to a capitalised JSON key.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.contract.data.knowledge_base.KbArticleListItemDto
import net.pellania.contract.data.knowledge_base.KbEntityThreadsDto
import net.pellania.contract.data.knowledge_base.KbEntityTreeItemDto
import net.pellania.contract.data.knowledge_base.KbLinkedEntityDto
import net.pellania.contract.data.knowledge_base.KbOrganizationPublicDataDto
import net.pellania.contract.data.knowledge_base.KbTopicInfoDto
import net.pellania.contract.data.knowledge_base.content.KbAttachmentDto

@JsonClass(generateAdapter = true)
data class TopicResponse(
    @param:Json(name = "Subtopics") val subtopics: List<KbEntityTreeItemDto>?,
    @param:Json(name = "Articles") val articles: List<KbArticleListItemDto>?,
    @param:Json(name = "SubtopicsWithMoreArticles") val subtopicsWithMoreArticles: List<String>?,
    @param:Json(name = "Topic") val topic: KbTopicInfoDto?,
    @param:Json(name = "AccessRight") val accessRight: Int?,
    @param:Json(name = "AncestorsInfo") val ancestorsInfo: List<KbAncestorInfoDto>?,
    @param:Json(name = "HasMoreSubtopics") val hasMoreSubtopics: Boolean?,
    @param:Json(name = "LinkedEntities") val linkedEntities: List<KbLinkedEntityDto>?,
    @param:Json(name = "OrganizationData") val organizationData: KbOrganizationPublicDataDto?,
    @param:Json(name = "Threads") val threads: KbEntityThreadsDto?,
    @param:Json(name = "Attachments") val attachments: List<KbAttachmentDto>?
) : ResponseWithStructureBase()
