/*
 * Binds an ArticleEntry to an article row and forwards taps with the id of whichever entry is
 * bound at that moment.
 */
package net.pellania.androidclient.knowledge_base.present

import androidx.core.util.Consumer
import net.pellania.androidclient.databinding.KbItemArticleBinding
import net.pellania.androidclient.knowledge_base.domain.model.ArticleEntry
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder

internal class ArticleViewHolder(
    private val binding: KbItemArticleBinding,
    private val clickListener: Consumer<String>
) : BaseViewHolder<ArticleEntry>(binding.root) {

    /**
     * Null until the first bind, so a tap before binding does nothing.
     */
    private var currentId: String? = null

    init {
        // Set once here. Because currentId is read at tap time, the id stays right after the
        // holder is reused for another entry.
        binding.root.setOnClickListener { currentId?.let { clickListener.accept(it) } }
    }

    override fun bind(builder: PayloadActionBuilder<ArticleEntry>) {
        currentId = builder.entry.id

        // The title text is written only inside the payload check for the title property.
        builder.payloadCheck(builder.entry::title) {
            binding.articleTitle.text = builder.entry.title
        }
    }
}
