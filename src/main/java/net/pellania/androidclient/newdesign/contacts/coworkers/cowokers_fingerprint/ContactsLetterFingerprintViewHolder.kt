/*
 * Binds a letter heading row by copying the entry's letter into its text view inside the letter
 * check.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import net.pellania.androidclient.databinding.VhContactsLetterBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsLetterEntry
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder

internal class ContactsLetterFingerprintViewHolder(val binding: VhContactsLetterBinding): BaseViewHolder<ContactsLetterEntry>(binding.root) {
    override fun bind(b: PayloadActionBuilder<ContactsLetterEntry>) {

        // The row gets no click listener, and the letter is the only property bound.
        b.payloadCheck(b.entry::letter){
            binding.contactsLetterTv.text = b.entry.letter
        }
    }
}
