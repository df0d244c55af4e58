/*
 * Declares the messages, effects and states of a store that loads a topic structure and shows it
 * as an expandable tree. Messages drive state changes, effects are one-shot UI actions such as
 * navigation or a toast, and the repository reaches the store only through Dependencies.
 */
package net.pellania.androidclient.knowledge_base.domain.structure

import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.androidclient.knowledge_base.domain.Structure
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.whitetea.core.Store

interface StructureFeature : Store<StructureFeature.State, StructureFeature.Message, StructureFeature.Effect> {

    sealed interface Message {

        data object Update : Message

        class LoadError(val type: ErrorType) : Message

        class StructureLoaded(
            val rootId: String,
            val entryTreeLp: Map<String, List<TopicEntry>>
        ) : Message

        class ExpandButtonClick(val id: String) : Message

        class TopicClick(val id: String) : Message
    }

    sealed interface Effect {

        class OpenTopicScreen(val id: String) : Effect

        data object ShowLoadErrorToast : Effect
    }

    sealed interface State {

        data object Loading : State

        data class Error(val type: ErrorType) : State

        /**
         * Loaded keeps structureLp alongside isRefreshing, so a refresh can be flagged while the
         * current structure stays on screen.
         */
        data class Loaded(
            val isRefreshing: Boolean,
            val structureLp: Structure
        ) : State
    }

    class Dependencies(val knowledgeBaseRepository: KnowledgeBaseRepository)
}
