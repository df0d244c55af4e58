/*
 * Binds the knowledge-base toolbar's share entry into the payload adapter. It names the layout and
 * item class it handles, inflates that layout into a view holder, and forwards each tap to the
 * given clicker.
 */
package net.pellania.androidclient.knowledge_base.present.toolbar

import android.view.LayoutInflater
import android.view.ViewGroup
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.ToolbarItemShareBinding
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint
import kotlin.reflect.KClass

class ShareFingerprint(val clicker: () -> Unit) : ItemFingerprint<KbToolbar.Share>() {
    override val layoutId: Int get() = R.layout.toolbar_item_share

    override val entryKeyKClass: KClass<KbToolbar.Share> get() = KbToolbar.Share::class

    override fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<KbToolbar.Share> {
        val binding = ToolbarItemShareBinding.inflate(layoutInflater, parent, false)
        binding.root.setOnClickListener { clicker.invoke() }
        return BaseViewHolder(binding.root)
    }

    /**
     * Any two Share entries count as the same item, so the adapter's item comparison matches any
     * Share to any other.
     */
    override fun areItemsTheSame(oldItem: KbToolbar.Share, newItem: KbToolbar.Share): Boolean = true
}
