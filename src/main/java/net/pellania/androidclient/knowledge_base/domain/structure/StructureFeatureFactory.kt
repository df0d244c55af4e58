/*
 * Builds a StructureFeature by delegating every Store member to a store made by the injected
 * StoreFactory. The store starts in Loading and at once runs LoadStructure with force false, and
 * its executor gets the repository through StructureFeature.Dependencies.
 */
package net.pellania.androidclient.knowledge_base.domain.structure

import javax.inject.Inject

import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class StructureFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val knowledgeBaseRepository: KnowledgeBaseRepository
) {
    /**
     * Each call runs storeFactory.create again and returns a new object wrapping its result.
     */
    fun create(): StructureFeature = object : StructureFeature,
        Store<StructureFeature.State, StructureFeature.Message, StructureFeature.Effect> by

        storeFactory.create(
            name = "StructureFeature",
            initialState = StructureFeature.State.Loading,
            initialCommands = listOf(LoadStructure(
                force = false
            )),
            executorFactory = {
                DefaultExecutor(
                    StructureFeature.Dependencies(
                        knowledgeBaseRepository = knowledgeBaseRepository
                    )
                )
            },
            updateLogic = FeatureLogic()
        ) {}
}
