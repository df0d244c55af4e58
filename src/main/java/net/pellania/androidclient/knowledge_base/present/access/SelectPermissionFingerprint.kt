/*
 * Registers the permission-choice row with the payload adapter: it supplies the layout and entry
 * type and inflates KbItemSelectPermissionBinding into a SelectPermissionViewHolder wired to the
 * shared consumer.
 */
package net.pellania.androidclient.knowledge_base.present.access

import android.view.LayoutInflater
import android.view.ViewGroup
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.KbItemSelectPermissionBinding
import net.pellania.androidclient.knowledge_base.domain.model.KbSelectPermissionEntry
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint
import kotlin.reflect.KClass

class SelectPermissionFingerprint(
    private val consumer: Consumer<Int>
): ItemFingerprint<KbSelectPermissionEntry>() {

    override val layoutId: Int = R.layout.kb_item_select_permission

    override val entryKeyKClass: KClass<*> = KbSelectPermissionEntry::class

    override fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<KbSelectPermissionEntry> {
        val binding = KbItemSelectPermissionBinding.inflate(layoutInflater, parent, false)

        return SelectPermissionViewHolder(binding, consumer)
    }

    /**
     * Rows are matched by their permission value, so two entries with the same permission count as
     * the same row even if their other fields differ.
     */
    override fun areItemsTheSame(oldItem: KbSelectPermissionEntry, newItem: KbSelectPermissionEntry): Boolean =
        oldItem.permission == newItem.permission
}
