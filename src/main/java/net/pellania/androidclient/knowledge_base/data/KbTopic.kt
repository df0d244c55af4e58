/*
 * Carries one topic's title, optional content block, child topics and articles, along with the
 * whole knowledge base structure, linked entities and attachments keyed by string id, and its list
 * of ancestors.
 */
package net.pellania.androidclient.knowledge_base.data

import net.pellania.androidclient.knowledge_base.KbArticleItem
import net.pellania.androidclient.knowledge_base.KbTopicItem
import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.contract.data.knowledge_base.KbLinkedEntityDto
import net.pellania.contract.data.knowledge_base.content.KbAttachmentDto
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto

/**
 * As a data class, equality compares all ten fields, including the full structure.
 */
data class KbTopic(
    val id: String,
    val title: String?,
    val content: KbContentBlockDto?,
    val subTopics: List<KbTopicItem>,
    val articles: List<KbArticleItem>,
    val structure: KbStructure,
    val linkedEntities: Map<String, KbLinkedEntityDto>,
    val attachments: Map<String, KbAttachmentDto>,
    val publicOrgId: Int?,
    val ancestors: List<KbAncestorInfoDto>

)
