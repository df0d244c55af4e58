/*
 * Tells the list adapter how to show ArticleEntry rows: their layout, the entry class it matches,
 * how rows are matched across list updates, and a view holder that reports taps. The click
 * listener receives the tapped article's id.
 */
package net.pellania.androidclient.knowledge_base.present

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.util.Consumer
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.KbItemArticleBinding
import net.pellania.androidclient.knowledge_base.domain.model.ArticleEntry
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint
import kotlin.reflect.KClass

class ArticleFingerprint(private val clickListener: Consumer<String>) :
    ItemFingerprint<ArticleEntry>() {
    override val layoutId: Int get() = R.layout.kb_item_article

    override val entryKeyKClass: KClass<*> get() = ArticleEntry::class

    /**
     * Identity rests on the id alone, so a changed title under the same id is treated as an update
     * to one row.
     */
    override fun areItemsTheSame(oldItem: ArticleEntry, newItem: ArticleEntry): Boolean =
        oldItem.id == newItem.id //items are the same when they have same ids

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
    ): BaseViewHolder<ArticleEntry> {
        return ArticleViewHolder(
            binding = KbItemArticleBinding.inflate(layoutInflater, parent, false),
            clickListener = clickListener
        )
    }
}
