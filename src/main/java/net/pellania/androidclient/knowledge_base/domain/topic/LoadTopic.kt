/*
 * Loads the topic named by the feature dependencies and turns the result into one message for the
 * topic screen. The two sentinel ids select the repository's main or unsorted topic, and any other
 * id is fetched by id and optional version. A failed load becomes a LoadError carrying
 * AccessDenied or NetworkError. A successful load is mapped into the structure tree, article
 * entries, content entries, title, share flag and path of a TopicLoaded message.
 */
package net.pellania.androidclient.knowledge_base.domain.topic

import net.pellania.androidclient.knowledge_base.data.KbTopic
import net.pellania.androidclient.knowledge_base.domain.AccessDeniedException
import net.pellania.androidclient.knowledge_base.domain.model.ArticleEntry
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Message
import net.pellania.androidclient.knowledge_base.domain.utils.getPath
import net.pellania.androidclient.knowledge_base.domain.utils.toStructureTree
import net.pellania.androidclient.knowledge_base.present.content.ContentMapper
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.resources.R
import net.pellania.whitetea.core.Command

internal class LoadTopic(force: Boolean) : Command<Dependencies, Message> by Command.single({ _, dependencies ->
    val topicId = dependencies.topicId
    /**
     * A version of 0 means no specific version, so getTopic receives null; the force flag only
     * reaches the two sentinel branches.
     */
    val topicVersion = if (dependencies.topicVersion != 0) dependencies.topicVersion else null

    val result = when (topicId) {
        "FAKE_ROOT_TOPIC_ID" -> dependencies.knowledgeBaseRepository.getMainTopic(force)
        "UNSORTED_TOPIC_ID" -> dependencies.knowledgeBaseRepository.getUnsortedTopic(force)
        else -> dependencies.knowledgeBaseRepository.getTopic(topicId, topicVersion)
    }

    if (result.isSuccess.not()) {
        // Only an AccessDeniedException maps to AccessDenied, and every other failure is reported
        // as a network error.
        val type = if ((result as Try.Failure).error is AccessDeniedException) {
            ErrorType.AccessDenied
        }
        else {
            ErrorType.NetworkError
        }

        return@single Message.LoadError(type)
    }

    val loadedTopic = (result as Try.Success<KbTopic>).value
    val treeEntries = toStructureTree(loadedTopic.subTopics, topicId, loadedTopic.structure, addUnsorted = false)

    val allArticles = loadedTopic.articles
    /**
     * The unsorted topic keeps every returned article, while other topics keep only articles whose
     * parentTopicId equals topicId.
     */
    val topicArticles = allArticles.filter { topicId == "UNSORTED_TOPIC_ID" || it.parentTopicId == topicId }
    val articleEntries = topicArticles.map {
        // A null or blank title falls back to the localized untitled string.
        val title = if (it.title.isNullOrBlank().not()) it.title!! else ResourceUtils.string(R.string.untitled)
        ArticleEntry(it.id, title)
    }

    /**
     * Without content the entry list is empty rather than null.
     */
    val contentEntries = loadedTopic.content?.let { content ->
        ContentMapper(dependencies.baseUrl, loadedTopic.linkedEntities, loadedTopic.attachments).mapContent(content)
    } ?: listOf()

    val topicTitle = if (loadedTopic.title.isNullOrBlank().not()) loadedTopic.title!! else ResourceUtils.string(R.string.untitled)
    /**
     * When the topic has a public org id, sharing needs it to equal the user's org id, and the
     * unsorted topic can never share.
     */
    val canShare = if (loadedTopic.publicOrgId != null) {
        loadedTopic.publicOrgId == dependencies.orgId && topicId != "UNSORTED_TOPIC_ID"
    }
    else {
        topicId != "UNSORTED_TOPIC_ID"
    }
    val topicPath = loadedTopic.getPath()

    return@single Message.TopicLoaded(
        titleLp = topicTitle,
        topicId = topicId,
        contentLp = contentEntries,
        rootId = topicId,
        entryTreeLp = treeEntries,
        articlesLp = articleEntries,
        canViewPermissions = canShare,
        pathLp = topicPath
    )
})
