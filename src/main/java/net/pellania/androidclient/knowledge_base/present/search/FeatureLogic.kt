/*
 * Holds the search screen state. A Find message copies the state with a true flag and starts a
 * numbered search command. The matching Found message replaces the state with the result list.
 */
package net.pellania.androidclient.knowledge_base.present.search

import kotlinx.coroutines.flow.map
import net.pellania.common.getOrNull
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.logic.Logic

internal class FeatureLogic : Logic<SearchFeature.State, SearchFeature.Message, Unit, SearchFeature.Dependencies>() {
    /**
     * Decremented before each search, so Finds get ids -1, -2, and so on. The newest search's id
     * always equals the counter.
     */
    private var _counter: Int = 0

    override fun Result.update(
        text: SearchFeature.Message
    ) {
        when (text) {
            is SearchFeature.Message.Find -> {
                state { state.copyInstance(true) }
                commands {
                    +Search(--_counter, text.searchLp)
                }
            }
            // Only the result of the latest search is applied
            is SearchFeature.Message.Found -> if (text.id == _counter) {
                state { SearchFeature.State.Result(text.listLp) }
            }
        }
    }

    /**
     * Runs the repository search on IO. A failure yields an empty list, and the result is tagged
     * with its starting id.
     */
    private class Search(id: Int, searchText: String) : Command<SearchFeature.Dependencies, SearchFeature.Message> by
        (Command.onIO.single { dependencies: SearchFeature.Dependencies ->
            dependencies.knowledgeBaseRepository.search(searchText).getOrNull() ?: emptyList()
        }.adapt { map { SearchFeature.Message.Found(id, it) } })
}
