/*
 * Tells the list adapter how to show KbDividerEntry items as divider rows, using a holder that
 * takes only the inflated binding.
 */
package net.pellania.androidclient.knowledge_base.present

import android.view.LayoutInflater
import android.view.ViewGroup
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.KbItemDividerBinding
import net.pellania.androidclient.knowledge_base.domain.model.KbDividerEntry
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint
import kotlin.reflect.KClass

class ContentDividerFingerprint : ItemFingerprint<KbDividerEntry>() {
    override val layoutId: Int get() = R.layout.kb_item_divider

    override val entryKeyKClass: KClass<*> get() = KbDividerEntry::class

    /**
     * Any two dividers count as the same item, since nothing in the code tells one divider from
     * another.
     */
    override fun areItemsTheSame(oldItem: KbDividerEntry, newItem: KbDividerEntry): Boolean =
        true

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
    ): BaseViewHolder<KbDividerEntry> {
        return DividerViewHolder(
            binding = KbItemDividerBinding.inflate(layoutInflater, parent, false)
        )
    }
}
