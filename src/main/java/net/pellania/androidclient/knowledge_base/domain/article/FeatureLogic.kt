/*
 * Reduces the article screen's messages: each one updates the state and may queue commands
 * (loading the article or its versions, sharing) or one-shot UI effects. Loading runs as a cycle:
 * the initial command or Update starts LoadArticle, which answers with ArticleLoaded or LoadError.
 * ArticleLoaded then requests the versions, which come back as VersionsLoaded. Most UI messages
 * act only in the Loaded state and are dropped otherwise. The queries are carried from state to
 * state so they outlive reloads and errors.
 */
package net.pellania.androidclient.knowledge_base.domain.article

import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeature.Effect
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeature.Message
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeature.State
import net.pellania.androidclient.knowledge_base.domain.menu.GetArticleVersions
import net.pellania.androidclient.knowledge_base.domain.utils.findHeaderIndex
import net.pellania.androidclient.knowledge_base.domain.utils.getPath
import net.pellania.whitetea.core.logic.Logic

internal class FeatureLogic : Logic<ArticleFeature.State, ArticleFeature.Message, ArticleFeature.Effect, ArticleFeature.Dependencies>() {
    override fun Result.update(message: ArticleFeature.Message) {
        when (message) {
            is Message.ArticleLoaded -> {
                // A pending header from the queries is resolved against the new content once, then
                // removed from the kept queries so that a later reload does not scroll back to it.
                val h = state.queries?.h
                val headerIndex = if (h != null) message.contentLp.findHeaderIndex(h) else null
                val remainingQueries = if (h != null) state.queries?.copy(h = null) else state.queries
                state {
                    // This replaces any previous state, including a refreshing Loaded one, so
                    // versionHistory starts empty again until VersionsLoaded arrives.
                    State.Loaded(
                        title = message.title,
                        isRefreshing = false,
                        article = message.article,
                        content = message.contentLp,
                        contentsTable = message.contentsTableLp,
                        versionHistory = emptyList(),
                        path = message.article.getPath(),
                        scrollIndex = headerIndex,
                        queries = remainingQueries,
                        canViewPermissions = message.canViewPermissions
                    )
                }
                // The state was just set to Loaded, so the versions request goes out after every
                // successful load.
                if (state is State.Loaded) {
                    commands {
                        +GetArticleVersions
                    }
                }
            }
            is Message.LoadError -> {
                (state as? State.Loaded)?.also {
                    // A failed refresh keeps the article on screen, clears the refreshing flag and
                    // reports the failure only as a toast.
                    state { it.copy(isRefreshing = false) }
                    effects {
                        +Effect.ShowLoadErrorToast
                    }
                } ?: run {
                    // Without loaded content the screen switches to Error and carries the queries
                    // over.
                    state { State.Error(message.type, queries = state.queries) }
                }
            }
            Message.Update -> {
                // This is captured first so that the cast inside the state block sees the state
                // from before this update.
                val currentState = state
                // A loaded article stays visible while it refreshes, and any other state goes back
                // to Loading.
                state {
                    (currentState as? State.Loaded)?.copy(isRefreshing = true) ?: State.Loading(queries = state.queries)
                }
                commands {
                    +LoadArticle()
                }
            }
            is Message.ScrollToHeader -> {
                effects {
                    // Before the article has loaded, no scroll effect is emitted.
                    val loadedState = state as? State.Loaded ?: return@effects
                    val scrollPosition = loadedState.content.findHeaderIndex(message.headerNumber)
                    // A header number that is not found in the content scrolls to the top instead.
                    if (scrollPosition != null) {
                        +Effect.ScrollToPosition(scrollPosition)
                    } else {
                        +Effect.ScrollToPosition(0)
                    }
                }
            }
            Message.OpenContentsTableClick -> {
                (state as? State.Loaded)?.also {
                    effects {
                        +Effect.OpenContentsTable(it.contentsTable)
                    }
                }
            }
            // Sharing is queued as a command with no state check, so it is sent even before the
            // article has loaded.
            Message.ShareClick -> commands { +ShareArticleLink() }
            Message.OpenMenu -> {
                // The return leaves update entirely, so no menu is shown unless the article is
                // loaded.
                val loadedState = state as? State.Loaded ?: return
                val isHistoryEmpty = loadedState.versionHistory.isEmpty()
                val hidePermissions = !loadedState.canViewPermissions
                // The path entry is hidden when permissions can't be viewed or the path has at
                // most one element, so a path of size 1 hides it and a path of size 2 shows it.
                val hideTopics = !loadedState.canViewPermissions || loadedState.path.isEmpty() || loadedState.path.size == 1
                effects {
                    + Effect.ShowMenu(hideVersions = isHistoryEmpty, hidePermissions = hidePermissions, hidePath = hideTopics)
                }
            }
            Message.PathClick -> {
                val loadedState = state as? State.Loaded ?: return
                effects {
                    +Effect.ShowPath(loadedState.article.id, loadedState.path)
                }
            }
            Message.OpenVersionsList -> {
                val loadedState = state as? State.Loaded ?: return
                effects {
                    + Effect.ShowVersions(loadedState.versionHistory)
                }
            }
            is Message.VersionsLoaded -> {
                // Versions that arrive while the state is not Loaded, for example during Loading
                // after an Update, are discarded.
                state {
                    (this as? State.Loaded)?.copy(versionHistory = message.list) ?: this
                }
            }
            is Message.OpenArticleVersion -> {
                // This effect is emitted whatever the current state is.
                effects {
                    +Effect.ShowArticleVersion(message.version)
                }
            }
            Message.PermissionsClick -> {
                val loadedState = state as? State.Loaded ?: return
                effects {
                    + Effect.ShowPermissionsScreen(loadedState.article.id)
                }
            }

            is Message.TopicClick -> {
                effects {
                    + Effect.OpenTopicScreen(message.id)
                }
            }
        }
    }
}
