/*
 * Holds a knowledge-base article's id with optional title, parent topic and order.
 */
package net.pellania.androidclient.knowledge_base

data class KbArticleItem(val id: String, val title: String?, val parentTopicId: String?, val order: Int?)
