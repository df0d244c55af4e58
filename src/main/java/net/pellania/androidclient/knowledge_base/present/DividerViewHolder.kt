package net.pellania.androidclient.knowledge_base.present

import net.pellania.androidclient.databinding.KbItemDividerBinding
import net.pellania.androidclient.knowledge_base.domain.model.KbDividerEntry
import net.pellania.common.payload_adapter.BaseViewHolder

/**
 * Row of the divider between the content and the list of subtopics and articles; it shows no data.
 */
internal class DividerViewHolder(
    binding: KbItemDividerBinding
) : BaseViewHolder<KbDividerEntry>(binding.root)
