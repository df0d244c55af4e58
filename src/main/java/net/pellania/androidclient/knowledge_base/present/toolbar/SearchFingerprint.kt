/*
 * Renders the Search toolbar item for the payload adapter, inflating its layout and routing taps
 * to the given callback.
 */
package net.pellania.androidclient.knowledge_base.present.toolbar

import android.view.LayoutInflater
import android.view.ViewGroup
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.ToolbarItemSearchBinding
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class SearchFingerprint(
    val clicker: () -> Unit
    ) : ItemFingerprint<KbToolbar.Search>() {

    override val layoutId get() = R.layout.toolbar_item_search

    override fun getViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): BaseViewHolder<KbToolbar.Search> {

        val binding = ToolbarItemSearchBinding.inflate(layoutInflater, parent, false)

        // The listener is set when the holder is created rather than at bind time, because the
        // item carries no data to rebind.
        binding.root.setOnClickListener { clicker.invoke() }

        return BaseViewHolder<KbToolbar.Search>(binding.root)
    }

    /**
     * Search is a single object, so items always match.
     */
    override fun areItemsTheSame(oldItem: KbToolbar.Search, newItem: KbToolbar.Search) = true

    override val entryKeyKClass get() = KbToolbar.Search::class
}
