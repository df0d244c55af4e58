/*
 * Carries a knowledge base article's id, title, content block, linked entities and attachments
 * keyed by string, draft flag, public org id and ancestors.
 */
package net.pellania.androidclient.knowledge_base.data

import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.contract.data.knowledge_base.KbLinkedEntityDto
import net.pellania.contract.data.knowledge_base.content.KbAttachmentDto
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto

/**
 * Only title, content and publicOrgId may be null; both maps and the ancestor list are always
 * present, possibly empty.
 */
data class KbArticle(
    val id: String,
    val title: String?,
    val content: KbContentBlockDto?,
    val linkedEntities: Map<String, KbLinkedEntityDto>,
    val attachments: Map<String, KbAttachmentDto>,
    val isDraft: Boolean,
    val publicOrgId: Int?,
    val ancestors: List<KbAncestorInfoDto>
)
