/*
 * Builds the "add teammate" row. It binds no data of its own, and every click on its root reports
 * the shared AddTeammateEntry object to the item click listener.
 */
package net.pellania.androidclient.newdesign.contacts.base.view_holders

import net.pellania.androidclient.databinding.VhContactsAddTeammateBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.AddTeammateEntry
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.common.ItemClickListener

class AddTeammateViewHolder(
    binding: VhContactsAddTeammateBinding,
    itemClickListener: ItemClickListener<AbstractContactsEntry>
) : BaseViewHolder<AbstractContactsEntry>(binding.root) {

    init {
        binding.root.setOnClickListener {
            // The fixed entry is sent because this holder never stores a bound item.
            itemClickListener.onItemClicked(AddTeammateEntry)
        }
    }
}
