/*
 * Tells the payload adapter how to show ContactsPersonEntry items: the class it matches, the row
 * layout, how to build the view holder and when two entries are the same item. The holder gets the
 * parent view as its row click listener and shares one avatar loader.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import android.view.LayoutInflater
import android.view.ViewGroup

import kotlin.reflect.KClass

import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.newdesign.contacts.base.ContactsContract
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.ItemClickListener
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class PersonFingerprint(
        private val mParentView: ContactsContract.View,
        private val avatarLoader: AvatarLoader
) : ItemFingerprint<ContactsPersonEntry>() {
    override val entryKeyKClass: KClass<*> = ContactsPersonEntry::class


    /**
     * Layout inflated for these rows; it must match VhContactsPersonBinding.
     */
    override val layoutId: Int = R.layout.vh_contacts_person


    override fun getViewHolder(
            layoutInflater: LayoutInflater,
            parent: ViewGroup
    ): BaseViewHolder<ContactsPersonEntry> {
        // Passing false inflates with the parent's layout params but leaves attaching the row to
        // the list.
        val itemBinding =
            VhContactsPersonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Only the generic part of the cast goes unchecked; if mParentView does not implement
        // ItemClickListener at all, the cast throws ClassCastException.
        @Suppress("UNCHECKED_CAST")
        return ContactsPersonFingerprintViewHolder(itemBinding, mParentView as ItemClickListener<AbstractContactsEntry>, avatarLoader)
    }


    /**
     * Items match by personId alone, so a changed name or department on the same person counts as
     * the same item.
     */
    override fun areItemsTheSame(oldItem: ContactsPersonEntry, newItem: ContactsPersonEntry) =
        oldItem.personId == newItem.personId
}
