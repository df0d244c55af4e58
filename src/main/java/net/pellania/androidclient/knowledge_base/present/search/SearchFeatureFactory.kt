/*
 * Builds a SearchFeature whose Store members all delegate to a store made by the injected
 * StoreFactory. That store starts in Title with loading off, uses FeatureLogic for updates and
 * gets its executor from a Dependencies wrapping the injected repository.
 */
package net.pellania.androidclient.knowledge_base.present.search

import javax.inject.Inject

import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class SearchFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val knowledgeBaseRepository: KnowledgeBaseRepository
) {
    fun create(): SearchFeature =
        object : SearchFeature, Store<SearchFeature.State, SearchFeature.Message, Unit> by storeFactory.create(
            name = "SearchFeature",
            initialState = SearchFeature.State.Title(),
            executorFactory = {
                DefaultExecutor(
                    SearchFeature
                        .Dependencies(
                            knowledgeBaseRepository
                        )
                )
            },
            updateLogic = FeatureLogic()
        ) {}
}
