/*
 * Registers how the payload adapter shows ContactsCompanyBigEntry items: their key class, the
 * big-company layout, and a view holder built from an inflated binding.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.reflect.KClass
import net.pellania.androidclient.R
import net.pellania.androidclient.databinding.VhContactsCompanyBigBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyBigEntry
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.ItemFingerprint

class CompanyBigFingerprint : ItemFingerprint<ContactsCompanyBigEntry>() {

    override val entryKeyKClass: KClass<*> get() = ContactsCompanyBigEntry::class

    override val layoutId: Int get() = R.layout.vh_contacts_company_big

    override fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<ContactsCompanyBigEntry> {
        val binding = VhContactsCompanyBigBinding.inflate(LayoutInflater.from(parent.context),
            parent,
            false)
        return ContactsCompanyBigViewHolder(binding)
    }

    /**
     * Two entries count as the same item when their company names match, so a row keeps its
     * identity while its head or member count changes.
     */
    override fun areItemsTheSame(oldItem: ContactsCompanyBigEntry, newItem: ContactsCompanyBigEntry): Boolean =
        oldItem.companyName == newItem.companyName
}
