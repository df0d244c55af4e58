/*
 * Fills the big company row from a ContactsCompanyBigEntry, setting each field inside its own
 * builder.payloadCheck block: the name, the head line, and a member count text whose leading
 * number is bold.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import net.pellania.androidclient.R
import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.databinding.VhContactsCompanyBigBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyBigEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder

internal class ContactsCompanyBigViewHolder(val binding: VhContactsCompanyBigBinding) : BaseViewHolder<ContactsCompanyBigEntry>(binding.root) {


    override fun bind(builder: PayloadActionBuilder<ContactsCompanyBigEntry>) {
        // The property reference tells payloadCheck which field this block belongs to, so the
        // builder decides which blocks to run.
        builder.payloadCheck(builder.entry::companyName) {
            binding.contactsCompanyBigNameTv.text = builder.entry.companyName
        }

        builder.payloadCheck(builder.entry::companyHead) {
            // An empty head string hides the view with GONE, so it takes no space instead of
            // leaving a blank line.
            binding.contactsCompanyBigHeadTv.visibility =
                if (builder.entry.companyHead.isEmpty()) View.GONE else View.VISIBLE
            binding.contactsCompanyBigHeadTv.text = builder.entry.companyHead
        }
        builder.payloadCheck(builder.entry::numberOfMembers) {
            val spannable =
                SpannableString(ResourceUtils.getQuantityString(R.plurals.people, builder.entry.numberOfMembers, builder.entry.numberOfMembers))
            // The bold range runs from index 0 over the digits of the count, so it relies on the
            // plural string starting with the number. For 12 members, the span covers the first 2
            // characters.
            spannable.setSpan(
                BoldSpan(),
                0,
                builder.entry.numberOfMembers.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.contactsCompanyBigMemberCountTv.text = spannable
        }
    }
}
