/*
 * Tells the payload adapter how to render the More toolbar item: it inflates the item layout,
 * attaches the click callback when the view holder is created, and is matched to items by the More
 * class.
 */
package net.pellania.androidclient.knowledge_base.present.toolbar

import android.view.LayoutInflater
import android.view.ViewGroup
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.ToolbarItemMoreBinding
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class MoreFingerprint(val clicker: () -> Unit) : ItemFingerprint<KbToolbar.More>() {

    override val layoutId get() = R.layout.toolbar_item_more

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): BaseViewHolder<KbToolbar.More> {

        val binding = ToolbarItemMoreBinding.inflate(layoutInflater, parent, false)

        binding.root.setOnClickListener { clicker.invoke() }

        return BaseViewHolder<KbToolbar.More>(binding.root)
    }

    /**
     * More is a single object, so any two More items are the same item.
     */
    override fun areItemsTheSame(oldItem: KbToolbar.More, newItem: KbToolbar.More) = true

    override val entryKeyKClass get() = KbToolbar.More::class
}
