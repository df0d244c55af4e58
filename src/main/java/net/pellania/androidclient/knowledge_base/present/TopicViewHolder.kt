/*
 * Renders one topic row and reports its taps. The click listeners are set once in init and read
 * currentId, which bind updates on every call, so a recycled holder reports the id of the entry it
 * now shows. bind wraps each field in payloadCheck so only changed properties touch the views:
 * title, chevron, indentation, expand-button visibility and title color.
 */
package net.pellania.androidclient.knowledge_base.present

import androidx.core.util.Consumer
import androidx.core.view.isVisible

import net.pellania.androidclient.databinding.KbItemTopicBinding
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ResourceUtilsNd
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder
import net.pellania.resources.R

internal class TopicViewHolder(
    private val binding: KbItemTopicBinding,
    private val rootClickListener: Consumer<String>,
    private val expandClickListener: Consumer<String>,
) : BaseViewHolder<TopicEntry>(binding.root) {

    /**
     * Null until the first bind, so taps on an unbound holder are ignored.
     */
    private var currentId: String? = null

    init {
        binding.root.setOnClickListener {
            currentId?.let(rootClickListener::accept)
        }

        binding.expandButton.setOnClickListener {
            currentId?.let(expandClickListener::accept)
        }
    }

    override fun bind(builder: PayloadActionBuilder<TopicEntry>) {
        currentId = builder.entry.id

        builder.payloadCheck(builder.entry::title) {
            binding.topicTitle.text = builder.entry.title
        }

        builder.payloadCheck(builder.entry::isOpen) {
            // An open topic shows an up chevron and a closed one a down chevron.
            val res = if (builder.entry.isOpen) {
                R.drawable.ic_chevron_up_gray
            } else {
                R.drawable.ic_chevron_down_gray
            }

            binding.expandButton.setImageResource(res)
        }

        builder.payloadCheck(builder.entry::depth) {
            // Indentation grows by 8 dp per depth level: depth 3 gives three times dpToPx(8) as
            // the start padding, and the other paddings keep their current values.
            val startPadding = builder.entry.depth * ResourceUtils.dpToPx(8)
            binding.root.setPadding(startPadding, binding.root.paddingTop, binding.root.paddingRight, binding.root.paddingBottom)
        }

        builder.payloadCheck(builder.entry::showExtendButton) {
            binding.expandButton.isVisible = builder.entry.showExtendButton
        }

        builder.payloadCheck(builder.entry::isEnable) {
            // Enabled topics use text_primary for the title and disabled ones use text_h1.
            val color = if (builder.entry.isEnable) {
                ResourceUtilsNd.getColor(R.color.text_primary, binding.root.context)
            } else {
                ResourceUtilsNd.getColor(R.color.text_h1, binding.root.context)
            }

            binding.topicTitle.setTextColor(color)
        }
    }

}
