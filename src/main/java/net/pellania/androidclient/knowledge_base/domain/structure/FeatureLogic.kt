/*
 * Reduces structure-screen messages into new states, load commands and effects. Update issues a
 * forced LoadStructure, whose result returns as StructureLoaded or LoadError. Once content is
 * shown, reloads keep it visible and only toggle isRefreshing, and a failed reload then surfaces
 * as a toast instead of replacing the screen. Expanded groups in openedGroups survive reloads and
 * are reapplied to the new tree to compute presentEntries.
 */
package net.pellania.androidclient.knowledge_base.domain.structure

import net.pellania.androidclient.knowledge_base.domain.Structure
import net.pellania.androidclient.knowledge_base.domain.utils.applyGroupState
import net.pellania.androidclient.knowledge_base.domain.utils.toggleGroup
import net.pellania.whitetea.core.logic.Logic

internal class FeatureLogic : Logic<StructureFeature.State, StructureFeature.Message, StructureFeature.Effect, StructureFeature.Dependencies>() {

    override fun Result.update(message: StructureFeature.Message) {
        when (message) {
            StructureFeature.Message.Update -> {
                val state = this.state
                state {
                    // Without loaded data the screen switches to Loading. With data, the content
                    // stays visible and isRefreshing marks the reload in progress.
                    if (state !is StructureFeature.State.Loaded) StructureFeature.State.Loading
                    else state.copy(isRefreshing = true)
                }
                commands { +LoadStructure(force = true) }
            }
            is StructureFeature.Message.LoadError -> {
                val state = this.state
                // A failure after content is loaded keeps the old structure and only clears the
                // refresh flag. Otherwise Error carries the type chosen in LoadStructure.
                if (state is StructureFeature.State.Loaded) {
                    state { state.copy(isRefreshing = false) }
                    effects { +StructureFeature.Effect.ShowLoadErrorToast }
                } else {
                    state { StructureFeature.State.Error(message.type) }
                }
            }
            is StructureFeature.Message.StructureLoaded -> {
                val state = this.state

                // A reload copies the existing structure so openedGroups is kept and reapplied to
                // the new tree. The first load starts with every group closed.
                val structure = if (state is StructureFeature.State.Loaded) {
                    state.structureLp.copy(
                        rootId = message.rootId,
                        structureTree = message.entryTreeLp,
                        presentEntries = message.entryTreeLp.applyGroupState(
                            rootId = message.rootId,
                            groupState = state.structureLp.openedGroups
                        )
                    )
                } else {
                    Structure(
                        rootId = message.rootId,
                        structureTree = message.entryTreeLp,
                        presentEntries = message.entryTreeLp.applyGroupState(
                            rootId = message.rootId,
                            groupState = emptySet()
                        ),
                        openedGroups = emptySet()
                    )
                }

                // Either branch clears isRefreshing, ending any reload started by Update.
                state { StructureFeature.State.Loaded(isRefreshing = false, structureLp = structure) }
            }
            is StructureFeature.Message.ExpandButtonClick -> {
                val state = this.state

                // Expand clicks before the structure is loaded are ignored.
                if (state !is StructureFeature.State.Loaded) {
                    return
                }

                val newStructure = state.structureLp.toggleGroup(message.id)
                state { state.copy(structureLp = newStructure) }
            }
            is StructureFeature.Message.TopicClick -> effects { +StructureFeature.Effect.OpenTopicScreen(message.id) }
        }
    }
}
