/*
 * Tells RecyclerView's DiffUtil how to match rows of the teammates list between two submitted
 * lists. An add row always matches another add row. Teammate rows match by id, invite state and
 * error, and then their contacts are compared.
 */
package net.pellania.androidclient.common.add_teammates_list

import androidx.recyclerview.widget.DiffUtil

class AddTeammateAdapterDiffer : DiffUtil.ItemCallback<AddTeammatesContract.Entry>() {
    override fun areItemsTheSame(oldItem: AddTeammatesContract.Entry, newItem: AddTeammatesContract.Entry): Boolean {
        // Entries of different types are never the same item.
        if (oldItem.type != newItem.type) {
            return false
        }
        when(oldItem.type) {
            AddTeammatesContract.Entry.EntryType.ADD_TEAMMATE_ENTRY -> {
                // Any two ADD_TEAMMATE_ENTRY rows count as the same item, so the add row is kept
                // rather than recreated.
                return true
            }
            else -> {
                // The casts rely on every TEAMMATE_ENTRY entry being a TeammateEntry instance; any
                // other implementation would throw ClassCastException here.
                oldItem as AddTeammatesContract.TeammateEntry
                newItem as AddTeammatesContract.TeammateEntry
                // Identity includes errorMessage and isInviteSent. An entry whose invite state or
                // error changes is treated as a removed item plus an inserted item, not rebound in
                // place.
                return oldItem.contactId == newItem.contactId &&
                        oldItem.errorMessage == newItem.errorMessage &&
                        oldItem.isInviteSent == newItem.isInviteSent
            }
        }
    }

    override fun areContentsTheSame(oldItem: AddTeammatesContract.Entry, newItem: AddTeammatesContract.Entry): Boolean {
        // DiffUtil calls this only after areItemsTheSame returned true, so both items share one
        // type and the casts below hold.
        when(oldItem.type) {
            AddTeammatesContract.Entry.EntryType.ADD_TEAMMATE_ENTRY -> {
                return true
            }
            else -> {
                // Compares every component of both contacts
                val oldContact = (oldItem as AddTeammatesContract.TeammateEntry).contact
                val newContact = (newItem as AddTeammatesContract.TeammateEntry).contact
                return oldContact.component2() == newContact.component2() &&
                        oldContact.component3() == newContact.component3() &&
                        oldContact.component1() == newContact.component1() &&
                        oldContact.component4() == newContact.component4()
            }
        }
    }
}
