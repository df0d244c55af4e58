/*
 * Fills the large company card with the company name, an optional head line and a pluralised
 * member count whose number is bold.
 */
package net.pellania.androidclient.newdesign.contacts.base.view_holders

import android.text.SpannableString
import android.text.Spanned
import android.view.View

import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.databinding.VhContactsCompanyBigBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyBigEntry
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class ContactsCompanyBigViewHolder(binding: VhContactsCompanyBigBinding) : BaseViewHolder<ContactsCompanyBigEntry>(binding.root) {

    val binding: VhContactsCompanyBigBinding

    init {
        this.binding = binding
    }

    override fun bind(entry: ContactsCompanyBigEntry) {
        super.bind(entry)
        binding.contactsCompanyBigNameTv.text = entry.companyName
        // GONE rather than INVISIBLE, so a blank head takes no space. The else branch resets
        // VISIBLE because a recycled holder may still be GONE from an earlier entry.
        if (entry.companyHead.isEmpty()) {
            binding.contactsCompanyBigHeadTv.visibility = View.GONE
        } else {
            binding.contactsCompanyBigHeadTv.visibility = View.VISIBLE
            binding.contactsCompanyBigHeadTv.text = entry.companyHead
        }
        // The same count picks the plural form and fills the placeholder.
        val memberCountText =
            SpannableString(ResourceUtils.getQuantityString(R.plurals.people, entry.numberOfMembers, entry.numberOfMembers))
        // Bold only the leading number
        memberCountText.setSpan(BoldSpan(), 0, entry.numberOfMembers.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.contactsCompanyBigMemberCountTv.text = memberCountText
    }

}
