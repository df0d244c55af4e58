/*
 * Defines the state, message and effect types of a store for one knowledge-base topic screen,
 * along with the inputs it is built from. Messages bring loaded data and user clicks in. State is
 * one of loading, error or loaded content. Effects name screen actions to perform, such as opening
 * another topic or article, showing a menu, version list or path, or showing an error toast.
 */
package net.pellania.androidclient.knowledge_base.domain.topic

import net.pellania.androidclient.common.ShareManager
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository
import net.pellania.androidclient.knowledge_base.data.KbVersion
import net.pellania.androidclient.knowledge_base.domain.Structure
import net.pellania.androidclient.knowledge_base.domain.model.ArticleEntry
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.androidclient.knowledge_base.present.content.ContentEntry
import net.pellania.common.core.KBQueries
import net.pellania.whitetea.core.Store

interface TopicFeature : Store<TopicFeature.State, TopicFeature.Message, TopicFeature.Effect> {

    /**
     * Bundles the identifiers and services a store implementation needs. The interface itself
     * reads none of them.
     */
    class Dependencies(
        val topicId: String,
        val topicVersion: Int,
        val baseUrl: String,
        val knowledgeBaseRepository: KnowledgeBaseRepository,
        val shareManager: ShareManager,
        val orgId: Int
    )

    /**
     * Every state variant exposes queriesLp, so the value can be carried across Loading, Error and
     * Loaded. It may be null in any of them.
     */
    sealed interface State {
        val queriesLp: KBQueries?

        data class Loading(
            override val queriesLp: KBQueries?,
        ) : State

        data class Error(
            val type: ErrorType,
            override val queriesLp: KBQueries?,
        ) : State

        /**
         * Holds versions and a Structure. TopicLoaded supplies neither, so a store must build the
         * Structure and take versions from VersionsLoaded. scrollIndex is null when no position is
         * set.
         */
        data class Loaded(
            val isRefreshing: Boolean,
            val topicId: String,
            val title: String,
            val contentLp: List<ContentEntry>,
            val structureLp: Structure,
            val articlesLp: List<ArticleEntry>,
            val scrollIndex: Int?,
            override val queriesLp: KBQueries?,
            val versionListLp: List<KbVersion>,
            val canViewPermissions: Boolean,
            val pathLp: List<TopicEntry>
        ) : State
    }

    sealed interface Message {
        class LoadError(val type: ErrorType) : Message

        data object Update : Message

        /**
         * The tree arrives as a map from string keys to entry lists plus a rootId, unlike the
         * Structure kept in Loaded.
         */
        class TopicLoaded(
            val titleLp: String,
            val topicId: String,
            val contentLp: List<ContentEntry>,
            val rootId: String,
            val entryTreeLp: Map<String, List<TopicEntry>>,
            val articlesLp: List<ArticleEntry>,
            val canViewPermissions: Boolean,
            val pathLp: List<TopicEntry>
        ) : Message

        data object OpenMenu : Message

        data object OpenVersionList : Message

        data object PathClick : Message

        data object PermissionsClick : Message

        data class VersionsLoaded(val listLp: List<KbVersion>): Message

        data class TopicVersionClick(val version: Int): Message

        data object ShareClick: Message

        /**
         * These are plain classes rather than data classes, so two clicks with the same id are not
         * equal.
         */
        class TopicClick(val id: String) : Message

        class ArticleClick(val id: String) : Message

        class ExpandButtonClick(val id: String) : Message
    }

    sealed interface Effect {
        class OpenTopicScreen(val id: String) : Effect

        class OpenArticleScreen(val id: String) : Effect

        data object ShowLoadErrorToast : Effect

        /**
         * Each flag set to true hides the matching menu entry.
         */
        class ShowMenu(
            val hideVersions: Boolean,
            val hidePermissions: Boolean,
            val hidePath: Boolean
        ) : Effect

        class ShowVersions(val versionsLp: List<KbVersion>): Effect

        class ShowPath(
            val id: String,
            val pathLp: List<TopicEntry>,
        ) : Effect

        class ShowPermissionsScreen(
            val id: String
        ) : Effect

        class ShowTopicVersion(
            val version: Int
        ) : Effect
    }
}
