/*
 * Binds one Version entry to its row views and forwards taps on the row as the entry's version
 * number.
 */
package net.pellania.androidclient.knowledge_base.present.menu.versions

import android.view.View
import net.pellania.androidclient.databinding.FragmentKbVersionItemBinding
import net.pellania.androidclient.knowledge_base.present.menu.versions.KbVersionEntry.Version
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder

internal class VersionViewHolder(
    private val binding: FragmentKbVersionItemBinding,
    private val clickListener: Consumer<Int>,
) : BaseViewHolder<Version>(binding.root) {
    /**
     * Version number of the last bound entry; it stays null until the first bind, and a tap before
     * then does nothing.
     */
    private var currentVersion: Int? = null

    init {
        binding.root.setOnClickListener {
            currentVersion?.let { clickListener.accept(it) }
        }
    }

    override fun bind(builder: PayloadActionBuilder<Version>) {
        // Set on every bind before the payload checks, so a click always reports the entry that is
        // shown now.
        currentVersion = builder.entry.version
        with(binding) {
            builder.payloadCheck(builder.entry::subtitle) {
                subtitleTv.text = builder.entry.subtitle
                subtitleTv.visibility = if (builder.entry.subtitle.isNotEmpty()) View.VISIBLE else View.GONE
            }
            builder.payloadCheck(builder.entry::title) {
                titleTv.text = builder.entry.title
            }
            builder.payloadCheck(builder.entry::isSelected) {
                // Inside with(binding) this name resolves to the binding's view rather than the
                // property above, because the with receiver is innermost.
                currentVersion.visibility =
                    if (builder.entry.isSelected) View.VISIBLE else View.GONE
            }
            builder.payloadCheck(builder.entry::isClickable) {
                // The selected row is made unclickable, so tapping it sends no result.
                root.isClickable = builder.entry.isClickable
            }
        }
    }
}
