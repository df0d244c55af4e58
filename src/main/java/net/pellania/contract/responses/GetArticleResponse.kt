/*
 * Models the JSON body of an article response: the article, its ancestors, an integer access
 * right, linked entities, organization data, threads and attachments. Each field may be null. The
 * class extends ResponseWithStructureBase.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.contract.data.knowledge_base.KbArticleInfoDto
import net.pellania.contract.data.knowledge_base.KbEntityThreadsDto
import net.pellania.contract.data.knowledge_base.KbLinkedEntityDto
import net.pellania.contract.data.knowledge_base.KbOrganizationPublicDataDto
import net.pellania.contract.data.knowledge_base.content.KbAttachmentDto

/**
 * The JsonClass annotation asks Moshi for an adapter that reads and writes this class through the
 * Json key names below.
 */
@JsonClass(generateAdapter = true)
class GetArticleResponse(
    @Json(name = "Article") val article: KbArticleInfoDto?,
    @Json(name = "AncestorsInfo") val ancestorsInfo: List<KbAncestorInfoDto>?,
    @Json(name = "AccessRight") val accessRight: Int?,
    @Json(name = "LinkedEntities") val linkedEntities: List<KbLinkedEntityDto>?,
    @Json(name = "OrganizationData") val organizationData: KbOrganizationPublicDataDto?,
    @Json(name = "Threads") val threads: KbEntityThreadsDto?,
    @Json(name = "Attachments") val attachments: List<KbAttachmentDto>?,
) : ResponseWithStructureBase()
