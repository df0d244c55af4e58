/*
 * Builds topic feature stores, each bound to one topic. create asks the store factory for a store
 * named TopicFeature that starts in the Loading state with the given queries. Its first command is
 * LoadTopic without forcing, and FeatureLogic handles updates. The executor gets a Dependencies
 * bundle holding the topic id, version, account base URL, repository, share manager and the user's
 * organisation id.
 */
package net.pellania.androidclient.knowledge_base.domain.topic

import javax.inject.Inject
import net.pellania.androidclient.common.ShareManager
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Effect
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Message
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.State
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.common.core.KBQueries
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class TopicFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val knowledgeBaseRepository: KnowledgeBaseRepository,
    private val accountKey: AccountKey,
    private val shareManager: ShareManager,
    private val personLocalStore: PersonLocalStore
) {
    fun create(topicId: String, queries: KBQueries?, version: Int): TopicFeature {
        return object : TopicFeature, Store<State, Message, Effect> by storeFactory.create(
            "TopicFeature",
            initialState = State.Loading(queries),
            initialCommands = listOf(LoadTopic(false)),
            executorFactory = {
                DefaultExecutor(
                    Dependencies(
                        topicId,
                        version,
                        accountKey.baseUrl(),
                        knowledgeBaseRepository,
                        shareManager,
                        userOrgId
                    )
                )
            },
            updateLogic = FeatureLogic()
        ) {}
    }

    private val userOrgId: Int
        get() {
            val person = personLocalStore.getPerson(accountKey.userId)
            // If no person is stored for the account's user, the org id is 0, which LoadTopic
            // compares against a topic's publicOrgId.
            return person?.orgId ?: 0
        }
}
