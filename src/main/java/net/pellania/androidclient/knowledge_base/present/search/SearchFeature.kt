/*
 * Declares the contract for a search store. State is either a Title screen or a Result list; both
 * carry a loading flag. Messages either request a search by text or deliver found items tagged
 * with an id. Dependencies holds the repository handed to the executor.
 */
package net.pellania.androidclient.knowledge_base.present.search

import net.pellania.androidclient.knowledge_base.KbSearchItem
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.whitetea.core.Store

interface SearchFeature : Store<SearchFeature.State, SearchFeature.Message, Unit> {
    interface State {
        val isLoading: Boolean

        /**
         * Returns the same variant with only isLoading changed, so callers can toggle loading
         * without knowing whether the state is Title or Result; Result keeps its listLp.
         */
        fun copyInstance(isLoading: Boolean): State

        data class Title(override val isLoading: Boolean = false) : State {
            override fun copyInstance(isLoading: Boolean): State = copy(isLoading)
        }

        data class Result(val listLp: List<KbSearchItem>, override val isLoading: Boolean = false) : State {
            override fun copyInstance(isLoading: Boolean): State = copy(isLoading = isLoading)
        }
    }

    sealed interface Message {
        data class Find(val searchLp: String) : Message

        data class Found(val id: Int, val listLp: List<KbSearchItem>) : Message
    }

    class Dependencies(
            val knowledgeBaseRepository: KnowledgeBaseRepository
    )
}
