package net.pellania.androidclient.knowledge_base.present.search

/**
 * One search hit; isTopic decides whether a tap opens a topic or an article.
 */
data class ArticleSearchEntry(val id: String, val title: String, val match: String, val ancestors: String, val isTopic: Boolean)
