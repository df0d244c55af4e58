/*
 * Builds a path store that already starts in Loaded with the given entity and path, so no load
 * command runs at startup. The returned object delegates every Store member to the store made by
 * StoreFactory, with FeatureLogic handling updates.
 */
package net.pellania.androidclient.knowledge_base.domain.path

import javax.inject.Inject
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.common.core.account.AccountKey
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class KbPathFeatureFactory @Inject constructor(
    private val accountKey: AccountKey,
    private val storeFactory: StoreFactory,
    private val appDispatchers: AppDispatchers,
) {
    /**
     * Each call creates a new, independent store. Its entityId is the value FeatureLogic compares
     * clicks against when choosing between Close and OpenTopicFromPath.
     */
    fun create(entityId: String, path: List<TopicEntry>): KbPathFeature =
        object : KbPathFeature, Store<KbPathFeature.State, KbPathFeature.Message, KbPathFeature.Effect>
        by storeFactory
        .create<KbPathFeature.State, KbPathFeature.Message, KbPathFeature.Effect, KbPathFeature.Dependencies>(
            name = "KbPathFeatureFactory",
            initialState = KbPathFeature.State.Loaded(entityId, path),
            initialCommands = listOf(),
            executorFactory = { DefaultExecutor(KbPathFeature.Dependencies(accountKey.userId), appDispatchers.main, appDispatchers.main, appDispatchers.io) },
            updateLogic = FeatureLogic()
        ) {}
}
