/*
 * Renders one search result row and reports clicks on it. Bind records the entry's id and topic
 * flag for the click listener. It then passes each displayed property to payloadCheck with a block
 * that updates only that view. A click sends the (id, isTopic) pair to idConsumer.
 */
package net.pellania.androidclient.knowledge_base.present.search

import android.view.View
import net.pellania.androidclient.common.rich_text.TextSpanner
import net.pellania.androidclient.databinding.KbItemSearchResultBinding
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder
import net.pellania.resources.R

class ViewHolder(val idConsumer: Consumer<Pair<String, Boolean>>, val view: KbItemSearchResultBinding) : BaseViewHolder<ArticleSearchEntry>(view.root) {
    private var currentId: String? = null

    private var isTopic: Boolean? = null

    init {
        itemView.setOnClickListener {
            // Clicks before the first bind do nothing, since both id and topic flag are still
            // null.
            if (currentId == null) return@setOnClickListener
            isTopic?.let { isTopic -> idConsumer.accept(Pair(currentId!!, isTopic) ) }
        }
    }

    override fun bind(builder: PayloadActionBuilder<ArticleSearchEntry>) {
        currentId = builder.entry.id
        isTopic = builder.entry.isTopic

        builder.payloadCheck(builder.entry::title) {
            // An empty title falls back to the untitled string; otherwise its markup becomes
            // spans.
            view.titleTv.text = TextSpanner().markupToSpans(builder.entry.title.ifEmpty { ResourceUtils.string(R.string.untitled) })
        }
        builder.payloadCheck(builder.entry::isTopic) {
            // Topics use the primary text colour and articles use the primary 500 colour, setting
            // them apart.
            view.titleTv.setTextColor(ResourceUtils.getColor(if (builder.entry.isTopic) R.color.text_primary else R.color.color_primary_500))
        }

        builder.payloadCheck(builder.entry::match) {
            view.contentTv.text = TextSpanner().markupToSpans(builder.entry.match)
        }
        builder.payloadCheck(builder.entry::ancestors) {
            view.ancestorsView.text = builder.entry.ancestors
            // GONE rather than INVISIBLE, so an empty ancestors line takes no space in the row.
            view.ancestorsView.visibility = if (builder.entry.ancestors.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
