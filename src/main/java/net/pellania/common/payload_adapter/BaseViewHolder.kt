/*
 * Holder base whose bind registers update actions on the builder, with overriders required to call
 * super; text resolves against itemView's context.
 */
package net.pellania.common.payload_adapter

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import net.pellania.common.TextProvider
import net.pellania.common.text

open class BaseViewHolder<Entry>(root: View) : RecyclerView.ViewHolder(root) {

    @CallSuper
    open fun bind(builder: PayloadActionBuilder<Entry>) = Unit

    fun TextProvider.text(): String = text(itemView.context)
}
