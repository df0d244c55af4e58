/*
 * Reduces path-screen messages. PathLoaded replaces the whole state with a Loaded snapshot, while
 * clicks leave state alone and only emit effects. Clicking the entity already shown closes the
 * screen, and clicking any other entity asks to open that topic.
 */
package net.pellania.androidclient.knowledge_base.domain.path

import net.pellania.whitetea.core.logic.Logic

internal class FeatureLogic : Logic<KbPathFeature.State, KbPathFeature.Message, KbPathFeature.Effect, KbPathFeature.Dependencies>() {
    override fun Result.update(message: KbPathFeature.Message) {
        when (message) {
            is KbPathFeature.Message.PathLoaded -> state { KbPathFeature.State.Loaded(message.entityId, message.pathLp) }
            is KbPathFeature.Message.EntityInPathClick -> {
                val state = this.state

                // Clicks that arrive before a path is loaded are dropped without any effect.
                if (state !is KbPathFeature.State.Loaded) {
                    return
                }

                val effect =
                    if (message.entityId == state.entityId) KbPathFeature.Effect.Close
                    else KbPathFeature.Effect.OpenTopicFromPath(message.entityId)

                effects { +effect }
            }
            KbPathFeature.Message.CloseClick -> effects { +KbPathFeature.Effect.Close }
        }
    }
}
