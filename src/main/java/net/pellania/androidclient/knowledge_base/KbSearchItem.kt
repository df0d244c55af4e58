/*
 * Pairs a knowledge-base article with an ancestor string; both are required.
 */
package net.pellania.androidclient.knowledge_base

import net.pellania.androidclient.knowledge_base.data.KbArticle

data class KbSearchItem(val ancestor: String, val article: KbArticle)
