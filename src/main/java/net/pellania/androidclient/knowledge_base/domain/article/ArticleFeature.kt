/*
 * Declares the contract of a store for an article screen: the state it holds, the messages it
 * accepts and the effects it emits, bound together through the Store type parameters. State is a
 * sealed choice between Loading, Error and Loaded, and all three carry the same nullable queries.
 * Messages cover both the outcome of loading (article, error, versions) and user actions such as
 * clicks, scrolling and sharing. Effects are one-off commands aimed at the UI, each carrying only
 * the ids, versions or lists that its target needs.
 */
package net.pellania.androidclient.knowledge_base.domain.article

import net.pellania.androidclient.common.ShareManager
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.androidclient.knowledge_base.data.KbArticle
import net.pellania.androidclient.knowledge_base.data.KbVersion
import net.pellania.androidclient.knowledge_base.domain.model.HeaderEntry
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.androidclient.knowledge_base.present.content.ContentEntry
import net.pellania.common.core.KBQueries
import net.pellania.whitetea.core.Store

interface ArticleFeature : Store<ArticleFeature.State, ArticleFeature.Message, ArticleFeature.Effect> {

    /**
     * Plain holder of the store's inputs with no logic; every value is fixed at construction.
     */
    class Dependencies(
        val articleId: String,
        val articleVersion: Int?,
        val knowledgeBaseRepository: KnowledgeBaseRepository,
        val baseUrl: String,
        val shareManager: ShareManager,
        val orgId: Int
    )

    sealed interface State {
        /**
         * Declared on the sealed interface so that every variant carries it, and callers can read
         * it without first checking which state is active.
         */
        val queries: KBQueries?

        data class Loading(
            override val queries: KBQueries?
        ) : State

        data class Error(
            val type: ErrorType,
            override val queries: KBQueries?
        ) : State

        /**
         * Mixes article data with screen status, so isRefreshing and scrollIndex travel in the
         * same copy as the content they describe.
         */
        data class Loaded(
            val title: String,
            val isRefreshing: Boolean,
            val article: KbArticle,
            val content: List<ContentEntry>,
            val contentsTable: List<HeaderEntry>,
            val versionHistory: List<KbVersion>,
            val path: List<TopicEntry>,
            val scrollIndex: Int?,
            override val queries: KBQueries?,
            val canViewPermissions: Boolean
        ) : State
    }

    sealed interface Message {
        /**
         * Delivers the title, article, content entries and contents table in one message, while
         * the version list arrives separately through VersionsLoaded.
         */
        class ArticleLoaded(
            val title: String,
            val article: KbArticle,
            val contentLp: List<ContentEntry>,
            val contentsTableLp: List<HeaderEntry>,
            val canViewPermissions: Boolean
        ) : Message

        class LoadError(
            val type: ErrorType
        ) : Message

        data class VersionsLoaded(
            val list: List<KbVersion>,
        ) : Message

        data object Update : Message

        class ScrollToHeader(
            val headerNumber: Int
        ) : Message

        class TopicClick(
            val id: String
        ) : Message

        data class OpenArticleVersion(
            val version: Int?
        ) : Message

        data object OpenVersionsList : Message
        data object OpenMenu : Message
        data object OpenContentsTableClick : Message
        data object ShareClick : Message
        data object PathClick : Message
        data object PermissionsClick : Message
    }

    sealed interface Effect {
        data class ShowVersions(
            val list: List<KbVersion>
        ) : Effect

        object ShowLoadErrorToast : Effect

        data class ShowArticleVersion(
            val version: Int?
        ) : Effect
        /**
         * Each flag hides one menu entry on its own, so any mix of versions, permissions and path
         * can be left out.
         */
        class ShowMenu(
            val hideVersions: Boolean,
            val hidePermissions: Boolean,
            val hidePath: Boolean
        ) : Effect
        class OpenContentsTable(
            val contentsTable: List<HeaderEntry>
        ) : Effect
        class OpenTopicScreen(
            val id: String
        ) : Effect
        class ShowPermissionsScreen(
            val id: String
        ) : Effect
        /**
         * Carries both the id and the path list, so the receiver needs nothing else to display it.
         */
        class ShowPath(
            val id: String,
            val path: List<TopicEntry>
        ) : Effect
        class ScrollToPosition(
            val headerIndex: Int
        ) : Effect
    }
}
