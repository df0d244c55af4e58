/*
 * Builds a web link to the current article from the base URL and article id, and passes it to the
 * share manager as text.
 */
package net.pellania.androidclient.knowledge_base.domain.article

import net.pellania.whitetea.core.Command

internal class ShareArticleLink : Command<ArticleFeature.Dependencies, ArticleFeature.Message> by Command.idle({ _, dependencies ->
    val link = "${dependencies.baseUrl}/t#kb/article/${dependencies.articleId}"
    dependencies.shareManager.shareAsText(link)
})
