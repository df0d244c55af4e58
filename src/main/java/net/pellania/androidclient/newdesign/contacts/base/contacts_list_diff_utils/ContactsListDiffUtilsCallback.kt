/*
 * Tells a RecyclerView DiffUtil which contact-list rows are the same row and whether a row must be
 * redrawn. Each method pairs old and new entries only when both have the same concrete subtype,
 * then compares fields chosen for that type. A pair of different subtypes is never treated as the
 * same item. Identity fields decide whether a row is kept or removed and reinserted, and content
 * fields decide whether it is rebound.
 */
package net.pellania.androidclient.newdesign.contacts.base.contacts_list_diff_utils

import androidx.recyclerview.widget.DiffUtil
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.AddTeammateEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyBigEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsDepartmentEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsLetterEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry

class ContactsListDiffUtilsCallback : DiffUtil.ItemCallback<AbstractContactsEntry>() {
    /**
     * These fields act as the row's identity. Member counts are part of it for companies and
     * departments, so a count going from 5 to 6 makes DiffUtil remove the old row and insert a new
     * one instead of rebinding it.
     */
    override fun areItemsTheSame(
        oldItem: AbstractContactsEntry,
        newItem: AbstractContactsEntry
    ): Boolean {
        return if (oldItem is ContactsCompanyBigEntry && newItem is ContactsCompanyBigEntry) {
            // Every field of this entry is part of its identity, so any change makes a new item,
            // which is why its contents check simply returns true.
            oldItem.companyName == newItem.companyName &&
            oldItem.companyHead == newItem.companyHead &&
            oldItem.numberOfMembers == newItem.numberOfMembers
        } else if (oldItem is ContactsCompanyEntry && newItem is ContactsCompanyEntry) {
            oldItem.id == newItem.id &&
            oldItem.numberOfMembers == newItem.numberOfMembers &&
            oldItem.companyName == newItem.companyName
        } else if (oldItem is ContactsDepartmentEntry && newItem is ContactsDepartmentEntry) {
            oldItem.id == newItem.id &&
            oldItem.numberOfMembers == newItem.numberOfMembers
        } else if (oldItem is ContactsLetterEntry && newItem is ContactsLetterEntry) {
            oldItem.letter == newItem.letter
        } else if (oldItem is ContactsPartnerEntry && newItem is ContactsPartnerEntry) {
            oldItem.id == newItem.id &&
            oldItem.orgName == newItem.orgName &&
            oldItem.name == newItem.name
        } else if (oldItem is ContactsPersonEntry && newItem is ContactsPersonEntry) {
            oldItem.id == newItem.id &&
            oldItem.name == newItem.name
        } else if (oldItem is AddTeammateEntry && newItem is AddTeammateEntry) {
            // AddTeammateEntry is a singleton object, so both sides are the same instance.
            true
        } else {
            false
        }
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted, and a false result makes
     * it rebind the row.
     */
    override fun areContentsTheSame(
        oldItem: AbstractContactsEntry,
        newItem: AbstractContactsEntry
    ): Boolean {
        return if (oldItem is ContactsCompanyBigEntry && newItem is ContactsCompanyBigEntry) {
            /** В существующих используемых данных нет свойств, которые могли бы измениться, но не дать изменить id */
            true
        } else if (oldItem is ContactsCompanyEntry && newItem is ContactsCompanyEntry) {
            // isExpanded is declared outside the constructor, so data-class equality ignores it
            // and it has to be compared here for a toggle to redraw the row.
            oldItem.isExpanded == newItem.isExpanded &&
            oldItem.companyName == newItem.companyName
        } else if (oldItem is ContactsDepartmentEntry && newItem is ContactsDepartmentEntry) {
            oldItem.isExpanded == newItem.isExpanded
        } else if (oldItem is ContactsLetterEntry && newItem is ContactsLetterEntry) {
            /** В существующих используемых данных нет свойств, которые могли бы измениться, но не дать изменить id */
            true
        } else if (oldItem is ContactsPartnerEntry && newItem is ContactsPartnerEntry) {
            // The request state is compared by enum ordinal, so a change in selection, first-entry
            // flag, friendship or request state triggers a rebind.
            oldItem.isSelected == newItem.isSelected &&
            oldItem.isFirstEntry == newItem.isFirstEntry &&
            oldItem.isFriend == newItem.isFriend &&
            oldItem.friendshipRequestState.ordinal == newItem.friendshipRequestState.ordinal
        } else if (oldItem is ContactsPersonEntry && newItem is ContactsPersonEntry) {
             // Name changes are already caught by identity, so only selection is left to compare.
             oldItem.isSelected == newItem.isSelected
        } else if (oldItem is AddTeammateEntry && newItem is AddTeammateEntry) {
            /** В существующих используемых данных нет свойств, которые могли бы измениться, но не дать изменить id */
            true
        } else {
            false
        }
    }
}
