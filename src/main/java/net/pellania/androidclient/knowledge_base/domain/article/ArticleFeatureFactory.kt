/*
 * Builds one article screen store per call. The returned object implements ArticleFeature by
 * delegating every Store member to a store from StoreFactory. That store starts in Loading with
 * the given queries and runs LoadArticle at once. The executor gets Dependencies that bundle the
 * article id and optional version with the repository, the account base URL, the share manager and
 * the user's organisation id. FeatureLogic then turns the messages into state, commands and
 * effects.
 */
package net.pellania.androidclient.knowledge_base.domain.article

import javax.inject.Inject

import net.pellania.androidclient.common.ShareManager
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.common.core.KBQueries
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class ArticleFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val knowledgeBaseRepository: KnowledgeBaseRepository,
    private val accountKey: AccountKey,
    private val shareManager: ShareManager,
    private val personLocalStore: PersonLocalStore
) {
    /**
     * The queries seed the Loading state so they survive until the article loads, while version
     * reaches LoadArticle only through Dependencies.
     */
    fun create(articleId: String, queries: KBQueries?, version: Int?): ArticleFeature {
        return object : ArticleFeature, Store<ArticleFeature.State, ArticleFeature.Message, ArticleFeature.Effect> by storeFactory.create(
            name = "ArticleFeature",
            initialState = ArticleFeature.State.Loading(queries),
            initialCommands = listOf(LoadArticle()),
            executorFactory = {
                DefaultExecutor(
                    ArticleFeature.Dependencies(
                        articleId = articleId,
                        articleVersion = version,
                        knowledgeBaseRepository = knowledgeBaseRepository,
                        baseUrl = accountKey.baseUrl(),
                        shareManager = shareManager,
                        orgId = userOrgId
                    )
                )
            },
            updateLogic = FeatureLogic()
        ) { }
    }

    /**
     * This is recomputed on each read, which here happens when the executor factory runs, and it
     * falls back to 0 when no person is stored for the account's user.
     */
    private val userOrgId
        get() = personLocalStore.getPerson(accountKey.userId)?.orgId ?: 0
}
