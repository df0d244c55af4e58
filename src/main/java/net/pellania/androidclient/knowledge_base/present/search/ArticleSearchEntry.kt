/*
 * Turns a knowledge-base search hit into a flat row for the search result list.
 */
package net.pellania.androidclient.knowledge_base.present.search

import net.pellania.androidclient.knowledge_base.KbSearchItem

data class ArticleSearchEntry(val id: String, val title: String, val match: String, val ancestors: String, val isTopic: Boolean)

/**
 * A missing title becomes "Untitled" and missing content text becomes empty; isTopic is true only
 * when the content type equals "1".
 */
fun mapToEntry(entry: KbSearchItem): ArticleSearchEntry {
    return ArticleSearchEntry(
        id = entry.article.id,
        title = entry.article.title ?: "Untitled",
        match = entry.article.content?.text.orEmpty(),
        ancestors = entry.ancestor,
        isTopic = "1" == entry.article.content?.type
    )
}
