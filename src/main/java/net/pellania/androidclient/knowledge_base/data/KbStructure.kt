/*
 * Holds a knowledge base's item lists, plus an id index built once from them.
 */
package net.pellania.androidclient.knowledge_base.data

import net.pellania.androidclient.knowledge_base.KbTopicItem

data class KbStructure(
    val topics: List<KbTopicItem>,
    val drafts: List<KbTopicItem>,
    val sharedDrafts: List<KbTopicItem>,
    val articles: List<KbTopicItem>,
    val mainTopic: KbTopicItem?
) {
    /**
     * Later puts overwrite earlier ones, so on a duplicate id the main topic wins, then articles,
     * shared drafts, drafts and topics.
     */
    val itemsMap: Map<String, KbTopicItem> = HashMap<String, KbTopicItem>().apply {
        putAll(topics.associateBy { it.id })
        putAll(drafts.associateBy { it.id })
        putAll(sharedDrafts.associateBy { it.id })
        putAll(articles.associateBy { it.id })
        mainTopic?.let { putAll(mapOf(it.id to it)) }
    }
}
