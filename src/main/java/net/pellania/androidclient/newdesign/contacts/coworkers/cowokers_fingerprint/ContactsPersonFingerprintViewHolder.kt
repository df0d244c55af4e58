/*
 * Renders one contact row for a ContactsPersonEntry: bind stores the entry for the click handlers,
 * hides the selection controls, then refreshes the name, department, avatar and indent in separate
 * payloadCheck blocks, each keyed to one entry property. Role entries get a styled name with a
 * member count and a visible menu button. Row taps go to the supplied listener with the bound
 * entry.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers.cowokers_fingerprint

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.payload_adapter.BaseViewHolder
import net.pellania.common.payload_adapter.PayloadActionBuilder
import net.pellania.resources.R

internal class ContactsPersonFingerprintViewHolder(
        val binding: VhContactsPersonBinding,
        private val itemClickListener: ItemClickListener<AbstractContactsEntry>?,
        private val avatarLoader: AvatarLoader
) : BaseViewHolder<ContactsPersonEntry>(binding.root) {

    /**
     * Null until the first bind, so taps before then do nothing; bind replaces it each time the
     * holder is reused for another entry.
     */
    private var entry: ContactsPersonEntry? = null
    private var menuClickListener: ItemClickListener<ContactsPersonEntry>? = null

    init {
        binding.contactsPersonMenu.setOnClickListener {
            entry?.let {
                menuClickListener?.onItemClicked(it)
            }
        }
        // Reads entry when tapped rather than capturing it here, so the listener always receives
        // the entry most recently bound.
        itemView.setOnClickListener {
            entry?.let {
                itemClickListener?.onItemClicked(it)
            }
        }
    }

    override fun bind(builder: PayloadActionBuilder<ContactsPersonEntry>) {
        entry = builder.entry

        // Reset on every bind because this row type never shows selection controls, even when a
        // reused view had them visible.
        binding.itemContactsPersonRadioButton.visibility = View.GONE
        binding.itemContactsPersonCheckBox.visibility = View.GONE

        builder.payloadCheck(builder.entry::isRole) {

            // For a role with 5 members the text is the bold name in text_primary followed by "
            // (5)" in text_h0.
            if (builder.entry.isRole) {
                val name = SpannableStringBuilder(builder.entry.name)
                name.setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spannable.SPAN_COMPOSING)
                name.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.text_primary)), 0, name.length, Spannable.SPAN_COMPOSING)

                val membersCount = SpannableString(" (${builder.entry.membersCount})")
                membersCount.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.text_h0)), 0, membersCount.length, Spannable.SPAN_COMPOSING)

                binding.contactsPersonNameTv.setText(name, membersCount)
            } else {
                binding.contactsPersonNameTv.text = builder.entry.name
            }
            // The menu button only shows for roles.
            binding.contactsPersonMenu.visibility = if (builder.entry.isRole) View.VISIBLE else View.GONE
        }

        builder.payloadCheck(builder.entry::departmentName) {
            if (builder.entry.departmentName.isNotEmpty()) {
                binding.contactsPersonDepartmentTv.visibility = View.VISIBLE
                binding.contactsPersonDepartmentTv.text =
                    when {
                        builder.entry.departmentName.isNotEmpty() -> builder.entry.departmentName
                        else -> builder.entry.positionName
                    }
            } else {
                binding.contactsPersonDepartmentTv.visibility = View.GONE
            }
            // The admin badge is refreshed inside the department block, so it follows the
            // departmentName payload rather than one of its own.
            binding.contactsPersonIsAdminTv.visibility = if (builder.entry.isAdmin) View.VISIBLE else View.GONE
        }

        builder.payloadCheck(builder.entry::person) {
            avatarLoader.loadPersonAvatar(binding.contactsPersonAvatarIv, builder.entry.person)
        }

        builder.payloadCheck(builder.entry::departmentDepth) {
            // Indents by nesting level, and only the left padding changes: depth 1 gives dp_16,
            // and depth 3 gives 2 × dp_10 + dp_16.
            itemView.setPadding(LEFT_MARGIN * (builder.entry.departmentDepth - 1) + ResourceUtils.dimension(R.dimen.dp_16),
                    itemView.paddingTop,itemView.paddingRight, itemView.paddingBottom)
        }
    }

    companion object {
        /**
         * Resolved once, when the companion object is first used.
         */
        private val LEFT_MARGIN = ResourceUtils.dimension(R.dimen.dp_10)
    }
}
