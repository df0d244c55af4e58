/*
 * Supplies the payload adapter with the row layout, view holders and identity check for search
 * rows. Each view holder gets one consumer of a (string, flag) pair, which sends the string to
 * topicConsumer when the flag is true and to articleConsumer otherwise.
 */
package net.pellania.androidclient.knowledge_base.present.search

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.KbItemSearchResultBinding
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class EntityFingerprint(
    private val articleConsumer: Consumer<String>,
    private val topicConsumer: Consumer<String>) : ItemFingerprint<ArticleSearchEntry>() {
    override val layoutId: Int get() {
        return R.layout.kb_item_search_result
    }

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): BaseViewHolder<ArticleSearchEntry> {
        // The pair is destructured, so the holder must emit a String first and a Boolean second.
        return ViewHolder(
            Consumer { (first, second) ->
                if (second) {
                    topicConsumer.accept(first)
                } else {
                    articleConsumer.accept(first)
                }
            },
            KbItemSearchResultBinding.inflate(layoutInflater, parent, false)
        )
    }

    /**
     * Rows match by id alone, so a changed title or match text keeps the same item identity.
     */
    override fun areItemsTheSame(oldItem: ArticleSearchEntry, newItem: ArticleSearchEntry): Boolean {
        return oldItem.id == newItem.id
    }

    override val entryKeyKClass: KClass<*> get() {
        return ArticleSearchEntry::class
    }
}
