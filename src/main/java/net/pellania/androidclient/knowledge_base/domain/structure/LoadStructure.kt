/*
 * Defines the one-shot command that fetches the knowledge-base structure and turns it into exactly
 * one message for the structure store: LoadError on failure, or StructureLoaded with a tree built
 * around the main topic.
 */
package net.pellania.androidclient.knowledge_base.domain.structure

import net.pellania.androidclient.knowledge_base.domain.AccessDeniedException
import net.pellania.androidclient.knowledge_base.domain.topic.ErrorType
import net.pellania.androidclient.knowledge_base.domain.utils.toStructureTree
import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.whitetea.core.Command

/**
 * force goes straight to getStructure, and FeatureLogic always sends true.
 */
internal class LoadStructure(force: Boolean) : Command<StructureFeature.Dependencies, StructureFeature.Message> by Command.single(
    {
        val structure = it.knowledgeBaseRepository.getStructure(force)

        if (!structure.isSuccess()) {
            val error = (structure as Try.Failure).error
            // AccessDeniedException maps to AccessDenied, and any other failure is reported as
            // NetworkError.
            return@single StructureFeature.Message.LoadError(
                if (error is AccessDeniedException) ErrorType.AccessDenied else ErrorType.NetworkError
            )
        }

        val value = (structure as Try.Success).value
        // Fallback root id when the structure has no main topic
        val rootId = value.mainTopic?.id ?: "FAKE_ROOT_TOPIC_ID"
        val entryTree = toStructureTree(value.topics, rootId, value, addUnsorted = true)
        StructureFeature.Message.StructureLoaded(rootId, entryTree)
    }
)
