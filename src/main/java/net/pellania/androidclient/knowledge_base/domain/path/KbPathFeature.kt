/*
 * Declares the path screen's store contract: its possible states, the messages it accepts, the
 * one-off effects it emits, and the dependencies handed to its executor.
 */
package net.pellania.androidclient.knowledge_base.domain.path

import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.whitetea.core.Store

interface KbPathFeature : Store<KbPathFeature.State, KbPathFeature.Message, KbPathFeature.Effect> {
    class Dependencies(val userId: Int)

    interface State {
        data object Error : State
        data object Loading : State
        data class Loaded(val entityId: String, val path: List<TopicEntry>) : State
    }

    /**
     * Sealed, so the when in FeatureLogic can cover every message without an else branch.
     */
    sealed interface Message {
        /**
         * FeatureLogic copies pathLp unchanged into State.Loaded.path.
         */
        class PathLoaded(val entityId: String, val pathLp: List<TopicEntry>) : Message
        class EntityInPathClick(val entityId: String) : Message
        data object CloseClick : Message
    }

    interface Effect {
        data object Close : Effect
        class OpenTopicFromPath(val topicId: String) : Effect
    }
}
