/*
 * Tells PayloadListAdapter how to handle TopicEntry rows: it names the layout and entry class it
 * serves, builds a TopicViewHolder that carries the two click callbacks, and treats entries as the
 * same row when their ids match. Every holder it creates gets the same two callbacks.
 */
package net.pellania.androidclient.knowledge_base.present

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.util.Consumer

import kotlin.reflect.KClass

import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.KbItemTopicBinding
import net.pellania.androidclient.knowledge_base.domain.model.TopicEntry
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class TopicFingerprint(
    private val rootClickListener: Consumer<String>,
    private val expandClickListener: Consumer<String>
) : ItemFingerprint<TopicEntry>() {

    override val layoutId: Int
        get() = R.layout.kb_item_topic

    override val entryKeyKClass: KClass<*>
        get() = TopicEntry::class

    override fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<TopicEntry> {
        val binding = KbItemTopicBinding.inflate(layoutInflater, parent, false)
        return TopicViewHolder(binding, rootClickListener, expandClickListener)
    }

    /**
     * Only the id is compared, so an entry whose title or open state changes still counts as the
     * same row.
     */
    override fun areItemsTheSame(oldItem: TopicEntry, newItem: TopicEntry): Boolean {
        return oldItem.id == newItem.id
    }
}
