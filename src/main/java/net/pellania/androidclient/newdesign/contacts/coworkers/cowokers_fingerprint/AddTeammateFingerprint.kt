/*
 * Tells the payload adapter how to recognise AddTeammateEntry items, which layout they use and how
 * to build their view holder. The holder gets the contacts view as its click listener, so taps on
 * the row reach that view.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhContactsAddTeammateBinding
import net.pellania.androidclient.newdesign.contacts.base.ContactsContract
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.AddTeammateEntry
import net.pellania.common.ItemClickListener
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class AddTeammateFingerprint(private val mParentView: ContactsContract.View) : ItemFingerprint<AddTeammateEntry>() {

    override val entryKeyKClass: KClass<*> get() = AddTeammateEntry::class

    override val layoutId: Int get() = R.layout.vh_contacts_add_teammate

    @Suppress("UNCHECKED_CAST")
    override fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<AddTeammateEntry> {
        val binding = VhContactsAddTeammateBinding.inflate(LayoutInflater.from(parent.context),
            parent,
            false)

        // The runtime cast checks only for ItemClickListener itself, not its type argument. The
        // view passed in must therefore implement ItemClickListener for contacts entries, or this
        // line throws ClassCastException.
        return AddTeammateViewHolder(binding, mParentView as ItemClickListener<AbstractContactsEntry>)
    }

    override fun areItemsTheSame(oldItem: AddTeammateEntry, newItem: AddTeammateEntry): Boolean {
        // There is only one AddTeammateEntry
        return true
    }
}
