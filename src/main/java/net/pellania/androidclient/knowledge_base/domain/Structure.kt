/*
 * Data class holding a root id, string-keyed lists of topic entries, a flat entry list and a set
 * of opened group ids.
 */
package net.pellania.androidclient.knowledge_base.domain

import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry

data class Structure(
    val rootId: String,
    val structureTree: Map<String, List<TopicEntry>>,
    val presentEntries: List<TopicEntry>,
    val openedGroups: Set<String>
)
