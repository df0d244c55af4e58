/*
 * Builds a web link for the current topic from the account base URL and shares it as plain text.
 */
package net.pellania.androidclient.knowledge_base.domain.topic

import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Dependencies
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature.Message
import net.pellania.whitetea.core.Command

internal class ShareTopicLink : Command<Dependencies, Message> by Command.idle({ _, dependencies ->
    val baseUrl = dependencies.baseUrl

    /**
     * For id abc the link is baseUrl/t#kb/topic/abc, and sentinels map to the root or unsorted
     * section.
     */
    val shareLink = when (dependencies.topicId) {
        "FAKE_ROOT_TOPIC_ID" -> "$baseUrl/t#kb"
        "UNSORTED_TOPIC_ID" -> "$baseUrl/t#kb/unsorted"
        else -> "$baseUrl/t#kb/topic/${dependencies.topicId}"
    }

    dependencies.shareManager.shareAsText(shareLink)
})
