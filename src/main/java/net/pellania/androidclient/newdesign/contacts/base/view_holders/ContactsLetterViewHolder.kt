/*
 * Section header row that shows a single letter from its entry. The binding is kept from the
 * constructor so each bind can overwrite the letter on reuse.
 */
package net.pellania.androidclient.newdesign.contacts.base.view_holders

import net.pellania.androidclient.databinding.VhContactsLetterBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsLetterEntry
import net.pellania.androidclient.ui.view.BaseViewHolder

class ContactsLetterViewHolder : BaseViewHolder<ContactsLetterEntry> {
    private val binding: VhContactsLetterBinding

    constructor(binding: VhContactsLetterBinding) : super(binding.root) {
        this.binding = binding
    }

    override fun bind(entry: ContactsLetterEntry) {
        super.bind(entry)
        // Replaced on every bind so a recycled header never shows an old letter.
        binding.contactsLetterTv.text = entry.letter
    }
}
