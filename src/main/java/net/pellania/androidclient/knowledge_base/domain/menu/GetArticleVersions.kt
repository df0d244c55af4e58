/*
 * Runs the shared GetVersions command for the article feature. The adapter builds
 * VersionDependencies from the repository and the current article id, then wraps the result in a
 * VersionsLoaded message. run, singleStrategy and tag all forward to that adapted delegate.
 */
package net.pellania.androidclient.knowledge_base.domain.menu

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeature
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.adapt

object GetArticleVersions: Command<ArticleFeature.Dependencies, ArticleFeature.Message> {
    /**
     * A failed Try becomes VersionsLoaded with an empty list, so the message alone cannot tell a
     * failure from an article with no versions.
     */
    private val delegate = GetVersions.adapt(
        { dependencies: ArticleFeature.Dependencies ->
            VersionDependencies(
                rep = dependencies.knowledgeBaseRepository,
                id = dependencies.articleId
            )
        },
        { result ->
            ArticleFeature.Message.VersionsLoaded(
                if (result.isSuccess) (result as Try.Success).value.asSequence().toList() else  emptyList()
            )
        }
    )

    override val run: suspend CoroutineScope.(deps: ArticleFeature.Dependencies) -> Flow<ArticleFeature.Message>?
        get() = delegate.run
    override val singleStrategy: Boolean
        get() = delegate.singleStrategy
    override val tag: String
        get() = delegate.tag
}
