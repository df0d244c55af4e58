/*
 * Binds a HeaderEntry to a clickable topic row. `bind` stores the entry's number for the click
 * listener on every call. It updates the title and the depth-based left padding inside
 * `payloadCheck` blocks keyed by those two properties.
 */
package net.pellania.androidclient.knowledge_base.present

import androidx.core.util.Consumer
import net.pellania.androidclient.databinding.KbItemTopicBinding
import net.pellania.androidclient.knowledge_base.domain.model.HeaderEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder

class HeaderViewHolder(
    private val binding: KbItemTopicBinding,
    private val clickListener: Consumer<Int>
) : BaseViewHolder<HeaderEntry>(binding.root){

    /**
     * Number of the most recently bound entry. It stays null until the first `bind`, and clicks in
     * that state are dropped.
     */
    private var headerNumber: Int? = null

    init {
        binding.root.setOnClickListener {
            // Leaving the lambda early means the listener is never called with a null number.
            clickListener.accept(headerNumber ?: return@setOnClickListener)
        }
    }

    override fun bind(builder: PayloadActionBuilder<HeaderEntry>) {
        // This is set outside any `payloadCheck`, so a click always reports the entry currently
        // bound to this holder.
        headerNumber = builder.entry.number
        builder.payloadCheck(builder.entry::title){
            binding.topicTitle.text = builder.entry.title
        }
        // Example: depth 2 gives a left padding of 16dp converted to px. Top, right and bottom
        // padding are kept as they are.
        builder.payloadCheck(builder.entry::depth){
            // indent by 8dp per nesting level
            binding.root.setPadding(
                builder.entry.depth * ResourceUtils.dpToPx(8),
                binding.root.paddingTop,
                binding.root.paddingRight,
                binding.root.paddingBottom
            )
        }
    }    
}
