/*
 * Loads one article through the repository and turns the result into the single message that
 * FeatureLogic consumes. On failure that is LoadError with an error type. On success it is
 * ArticleLoaded with the title, the mapped content, a contents table built from the headings and a
 * visibility flag. The content is mapped using the account base URL and the article's linked
 * entities and attachments.
 */
package net.pellania.androidclient.knowledge_base.domain.article

import net.pellania.androidclient.knowledge_base.domain.AccessDeniedException
import net.pellania.androidclient.knowledge_base.domain.model.HeaderEntry
import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.androidclient.knowledge_base.present.content.ContentEntry
import net.pellania.androidclient.knowledge_base.present.content.ContentMapper
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.contract.data.knowledge_base.content.KbContentBlockTypes
import net.pellania.resources.R
import net.pellania.whitetea.core.Command

internal class LoadArticle : Command<ArticleFeature.Dependencies, ArticleFeature.Message> by Command.single({ _, dependencies ->
    val result = dependencies.knowledgeBaseRepository.getArticle(dependencies.articleId, dependencies.articleVersion)
    if (!result.isSuccess()) {
        // Only AccessDeniedException is reported as AccessDenied, and every other failure counts
        // as a network error.
        val type = if ((result as Try.Failure).error is AccessDeniedException) ErrorType.AccessDenied else ErrorType.NetworkError
        ArticleFeature.Message.LoadError(type)
    } else {
        val article = (result as Try.Success).value
        val content = article.content
        // Missing content and a null mapper result both give an empty list, so the later steps
        // never see null.
        val contentLp = if (content != null) {
            val contentMapper = ContentMapper(dependencies.baseUrl, article.linkedEntities, article.attachments)
            contentMapper.mapContent(content)?: emptyList()
        } else {
            emptyList()
        }
        val title = article.title ?: ResourceUtils.string(R.string.untitled)
        // Every heading advances the header number; only non-blank headings of levels 1..4 go into the contents table
        var headerIndex = 0
        // For headings of levels 1, 5 and 2, the entries are number 1 at level 0 and number 3 at
        // level 1, because the level-5 heading is dropped but still counted.
        val contentTableLp = contentLp.mapNotNull {
            val entry = it
            if (entry is ContentEntry.Paragraph && entry.type == KbContentBlockTypes.Heading) {
                headerIndex++
                if(entry.text.isBlank() || entry.level < 1 || entry.level > 4) {
                    return@mapNotNull null
                }
                // Levels are stored zero-based, so levels 1..4 become 0..3.
                return@mapNotNull HeaderEntry(headerIndex, entry.text.toString(), entry.level - 1)
            }
            null
        }

        // orgId is 0 when the user's person record is missing, so in that case only articles with
        // no publicOrgId, or a publicOrgId of 0, qualify.
        var isPublic = (article.publicOrgId == null || article.publicOrgId == dependencies.orgId)
        // Drafts are never treated as public, whatever their organisation.
        if(article.isDraft) {
            isPublic = false
        }

        ArticleFeature.Message.ArticleLoaded(title, article, contentLp, contentTableLp, isPublic)
    }
})
