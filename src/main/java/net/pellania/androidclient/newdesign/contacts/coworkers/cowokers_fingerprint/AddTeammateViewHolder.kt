/*
 * Holds the add-teammate row, which reads no entry data and only forwards clicks. A tap on the
 * root reports the AddTeammateEntry value to the listener given at construction.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import net.pellania.androidclient.databinding.VhContactsAddTeammateBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.AddTeammateEntry
import net.pellania.common.ItemClickListener
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder

internal class AddTeammateViewHolder(binding: VhContactsAddTeammateBinding, itemClickListener: ItemClickListener<AbstractContactsEntry>) : BaseViewHolder<AddTeammateEntry>(binding.root) {

    init {
        binding.root.setOnClickListener { itemClickListener.onItemClicked(AddTeammateEntry) }
    }

    /**
     * Empty because this row takes nothing from its entry.
     */
    override fun bind(builder: PayloadActionBuilder<AddTeammateEntry>) {}
}
