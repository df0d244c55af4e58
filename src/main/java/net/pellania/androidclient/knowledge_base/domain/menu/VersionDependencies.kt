package net.pellania.androidclient.knowledge_base.domain.menu

import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository

/**
 * Используется в [GetVersions].
 */
data class VersionDependencies(
    val rep: KnowledgeBaseRepository,
    val id: String
)
