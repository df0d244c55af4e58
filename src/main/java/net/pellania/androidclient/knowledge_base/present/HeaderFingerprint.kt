/*
 * Tells the list adapter how to show HeaderEntry rows for the contents table. It matches entries
 * by class and builds a HeaderViewHolder that is given the click listener. The listener takes an
 * Int, and ContentsTableFragment puts whatever Int it receives into its fragment result before
 * closing.
 */
package net.pellania.androidclient.knowledge_base.present

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.util.Consumer
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.KbItemTopicBinding
import net.pellania.androidclient.knowledge_base.domain.model.HeaderEntry
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint
import kotlin.reflect.KClass

class HeaderFingerprint (private val clickListener: Consumer<Int>) :
    ItemFingerprint<HeaderEntry>() {
    override val layoutId: Int get() = R.layout.kb_item_article

    override val entryKeyKClass: KClass<*> get() = HeaderEntry::class

    /**
     * Rows are identified by header number alone, so two headers with the same number would be
     * treated as one item.
     */
    override fun areItemsTheSame(oldItem: HeaderEntry, newItem: HeaderEntry): Boolean =
        oldItem.number == newItem.number //items are the same when they have same numbers

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
    ): BaseViewHolder<HeaderEntry> {
        return HeaderViewHolder(
            binding = KbItemTopicBinding.inflate(layoutInflater, parent, false),
            clickListener = clickListener
        )
    }
}
