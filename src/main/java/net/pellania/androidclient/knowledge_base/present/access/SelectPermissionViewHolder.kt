/*
 * Binds one access-right row, showing its label and radio state. It remembers the bound right's id
 * so that a tap on the whole row reports that id to the click consumer. Label and check state are
 * bound separately through payloadCheck.
 */
package net.pellania.androidclient.knowledge_base.present.access

import net.pellania.androidclient.databinding.KbItemSelectPermissionBinding
import net.pellania.androidclient.knowledge_base.domain.model.KbSelectPermissionEntry
import net.pellania.common.Consumer
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder

class SelectPermissionViewHolder(
    private val binding: KbItemSelectPermissionBinding,
    private val clickListener: Consumer<Int>
) : BaseViewHolder<KbSelectPermissionEntry>(binding.root) {

    /**
     * Stays null until the first bind, so a tap before then reports nothing.
     */
    private var personAccess: Int? = null

    init {
        binding.root.setOnClickListener { personAccess?.let { clickListener.accept(it) } }
    }

    override fun bind(builder: PayloadActionBuilder<KbSelectPermissionEntry>) {
        // Set on every bind because reused holders switch entries, and the click listener reads
        // this field at tap time.
        personAccess = builder.entry.permission.id

        builder.payloadCheck(builder.entry::permissionText) {
            bindAccess(builder.entry.permissionText)
        }
        builder.payloadCheck(builder.entry::selected) {
            bindSelected(builder.entry.selected)
        }
    }

    private fun bindAccess(personPermission: String) {
        binding.personPermission.text = personPermission
    }

    private fun bindSelected(selected: Boolean) {
        binding.rbPermissionSelected.isChecked = selected
    }
}
