/*
 * Reduces topic screen messages into new state, commands and effects. A load moves the screen from
 * Loading or Error to Loaded, keeps expanded groups from any earlier structure and turns a pending
 * header query into a one-time scroll index. Each successful load then queues GetTopicVersions and
 * resets versionListLp until VersionsLoaded supplies one. Refreshes and errors while Loaded keep
 * the shown content and only change isRefreshing or show a toast, and several messages are
 * silently dropped unless the state is Loaded.
 */
package net.pellania.androidclient.knowledge_base.domain.topic

import net.pellania.androidclient.knowledge_base.domain.Structure
import net.pellania.androidclient.knowledge_base.domain.menu.GetTopicVersions
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Effect
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Message
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.State
import net.pellania.androidclient.knowledge_base.domain.utils.applyGroupState
import net.pellania.androidclient.knowledge_base.domain.utils.findHeaderIndex
import net.pellania.androidclient.knowledge_base.domain.utils.toggleGroup
import net.pellania.whitetea.core.logic.Logic

internal class FeatureLogic : Logic<State, Message, Effect, Dependencies>() {

    /**
     * Runs once per message inside a Result scope: state {} replaces the state, commands {} queues
     * work for the executor, effects {} emits one-shot events, and return drops the message with
     * no output.
     */
    override fun Result.update(message: Message) {
        when (message) {
            // A refresh on a Loaded screen keeps the content and sets isRefreshing; from any other
            // state it shows Loading while carrying queriesLp forward. Both paths force a reload.
            Message.Update -> {
                when (val state = state) {
                    is State.Loaded -> state { state.copy(isRefreshing = true) }
                    else -> state { State.Loading(queriesLp) }
                }
                commands {
                    +LoadTopic(force = true)
                }
            }
            is Message.LoadError -> {
                // A failure while Loaded keeps the shown topic, clears isRefreshing and reports by
                // toast; otherwise the screen becomes Error with the failure type.
                when (val state = state) {
                    is State.Loaded -> {
                        state { state.copy(isRefreshing = false) }

                        effects {
                            +Effect.ShowLoadErrorToast
                        }
                    }
                    else -> {
                        state {
                            State.Error(
                                type = message.type,
                                queriesLp = queriesLp
                            )
                        }
                    }
                }
            }
            is Message.TopicLoaded -> {
                val state = state
                // Reloading over a Loaded screen reuses its openedGroups, so expanded groups stay
                // expanded in presentEntries; a first load starts with none open.
                val structure = if (state is State.Loaded) {
                    with(state.structureLp) {
                        copy(
                            rootId = message.rootId,
                            structureTree = message.entryTreeLp,
                            presentEntries = message.entryTreeLp.applyGroupState(message.rootId, openedGroups)
                        )
                    }
                } else {
                    Structure(
                        rootId = message.rootId,
                        structureTree = message.entryTreeLp,
                        presentEntries =
                        message.entryTreeLp.applyGroupState(message.rootId, emptySet()),
                        openedGroups = emptySet()
                    )
                }

                // A requested header is resolved to a scroll index once and then cleared from the queries
                val (first, second) =
                    when (val h = this.state.queriesLp?.h) {
                        null -> {
                            null to this.state.queriesLp
                        }
                        else -> {
                            // findHeaderIndex runs against the new contentLp, so the index refers
                            // to the content stored in this same update.
                            message.contentLp.findHeaderIndex(h) to this.state.queriesLp?.copy(h = null)
                        }
                    }

                // Builds the whole Loaded state anew, so versionListLp starts empty on every load
                // and is only refilled by VersionsLoaded.
                state {
                    State.Loaded(
                        isRefreshing = false,
                        topicId = message.topicId,
                        title = message.titleLp,
                        contentLp = message.contentLp,
                        structureLp = structure,
                        articlesLp = message.articlesLp,
                        scrollIndex = first,
                        queriesLp = second,
                        versionListLp = emptyList(),
                        canViewPermissions = message.canViewPermissions,
                        pathLp = message.pathLp
                    )
                }

                if (this.state is State.Loaded) {
                    commands {
                        +GetTopicVersions
                    }
                }
            }
            is Message.VersionsLoaded -> {
                // Versions arriving when no topic is Loaded are discarded.
                val loaded = this.state as? State.Loaded ?: return
                state { loaded.copy(versionListLp = message.listLp) }
            }
            is Message.ExpandButtonClick -> {
                val loaded = this.state as? State.Loaded ?: return
                // Only structureLp changes; the rest of the Loaded state is kept.
                val newStructure = loaded.structureLp.toggleGroup(message.id)
                state { loaded.copy(structureLp = newStructure) }
            }
            is Message.ArticleClick -> {
                effects {
                    +Effect.OpenArticleScreen(message.id)
                }
            }
            is Message.TopicClick -> {
                effects {
                    +Effect.OpenTopicScreen(message.id)
                }
            }
            // Queues ShareTopicLink in any state; building the link is left to the executor.
            Message.ShareClick -> {
                commands {
                    +ShareTopicLink()
                }
            }
            is Message.OpenMenu -> {
                val loaded = this.state as? State.Loaded ?: return
                // A topic counts as root when its id is the literal FAKE_ROOT_TOPIC_ID or no
                // versions are known; for example, a menu opened before versions arrive gets
                // isRootTopic true.
                val isRootTopic =
                    loaded.topicId == "FAKE_ROOT_TOPIC_ID" || loaded.versionListLp.isEmpty()

                val canEdit =
                    !loaded.canViewPermissions

                // Any one condition enables delete: with canViewPermissions true, a pathLp of size
                // 1 still gives canDelete true, while size 2 gives false unless the id is the root
                // literal.
                val canDelete = !loaded.canViewPermissions
                        || loaded.pathLp.isEmpty()
                        || loaded.pathLp.size == 1
                        || loaded.topicId == "FAKE_ROOT_TOPIC_ID"

                effects {
                    +Effect.ShowMenu(isRootTopic, canEdit, canDelete)
                }
            }
            Message.PathClick -> {
                val loaded = this.state as? State.Loaded ?: return
                effects {
                    +Effect.ShowPath(loaded.topicId, loaded.pathLp)
                }
            }
            Message.OpenVersionList -> {
                effects {
                    // Reading the state inside effects and leaving with return@effects emits
                    // nothing when the state is not Loaded.
                    val loaded = this@update.state as? State.Loaded ?: return@effects
                    +Effect.ShowVersions(loaded.versionListLp)
                }
            }
            is Message.TopicVersionClick -> {
                effects {
                    +Effect.ShowTopicVersion(message.version)
                }
            }
            is Message.PermissionsClick -> {
                // The permissions screen needs the Loaded topicId, so the click is ignored
                // otherwise.
                val loaded = this.state as? State.Loaded ?: return
                effects {
                    +Effect.ShowPermissionsScreen(loaded.topicId)
                }
            }
        }
    }
}
