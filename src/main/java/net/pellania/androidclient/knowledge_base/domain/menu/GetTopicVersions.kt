/*
 * Runs the shared GetVersions command for the topic feature. The adapter builds
 * VersionDependencies from the repository and the current topic id, then wraps the result in a
 * TopicFeature VersionsLoaded message. run, singleStrategy and tag all forward to that adapted
 * delegate.
 */
package net.pellania.androidclient.knowledge_base.domain.menu

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeature
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.adapt

object GetTopicVersions: Command<TopicFeature.Dependencies, TopicFeature.Message> {
    /**
     * A failed Try becomes VersionsLoaded with an empty list, so the message alone cannot tell a
     * failure from a topic with no versions.
     */
    private val delegate = GetVersions.adapt(
        { dependencies: TopicFeature.Dependencies ->
            VersionDependencies(
                rep = dependencies.knowledgeBaseRepository,
                id = dependencies.topicId
            )
        },
        { result ->
            TopicFeature.Message.VersionsLoaded(
                if (result.isSuccess) (result as Try.Success).value.asSequence().toList() else  emptyList()
            )
        }
    )

    override val run: suspend CoroutineScope.(deps: TopicFeature.Dependencies) -> Flow<TopicFeature.Message>?
        get() = delegate.run
    override val singleStrategy: Boolean
        get() = delegate.singleStrategy
    override val tag: String
        get() = delegate.tag
}
