/*
 * Registers the letter heading row type with the payload adapter. It gives the layout, the entry
 * class and the view holder, and treats two entries as the same item by letter alone.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhContactsLetterBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsLetterEntry
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class LetterFingerprint: ItemFingerprint<ContactsLetterEntry>() {
    override val layoutId: Int = R.layout.vh_contacts_letter
    override val entryKeyKClass: KClass<*> = ContactsLetterEntry::class

    override fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<ContactsLetterEntry> {
        val binding = VhContactsLetterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContactsLetterFingerprintViewHolder(binding)
    }

    /**
     * Two entries that both hold A count as the same item, whatever their other fields hold.
     */
    override fun areItemsTheSame(oldItem: ContactsLetterEntry, newItem: ContactsLetterEntry) = (oldItem.letter == newItem.letter)
}
