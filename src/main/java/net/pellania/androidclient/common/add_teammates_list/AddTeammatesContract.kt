/*
 * Defines the view and presenter sides of a screen that collects teammates to invite, plus the row
 * models its list shows. The presenter owns the list of TeammateEntry rows and pushes it to the
 * view through submitList. The view opens the add or edit form through showAddTeammateFragment.
 */
package net.pellania.androidclient.common.add_teammates_list

import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.network.requests.invite_to_org.InvitedPerson
import net.pellania.common.core.account.AccountKey

interface AddTeammatesContract {
    interface View {
        fun setTitle(title: String?)

        fun showLoading()

        fun submitList(teammatesList: List<TeammateEntry>)

        fun showAddTeammateFragment(accountKey: AccountKey, editedContact: ContactEntry?)
    }

    interface Presenter {
        val teammatesList: List<TeammateEntry>

        fun onContinueClicked()

        fun onAddTeammateClicked(currentAmountOfAddedTeammates: Int)

        fun onEditTeammateClicked(teammate: TeammateEntry)

        fun onRemoveTeammateClicked(teammate: TeammateEntry)

        fun onTeammateAdded(contact: ContactEntry)

        fun onInvitedPersonsReceived(list: List<InvitedPerson>)
    }

    interface Entry {
        val type: EntryType

        /**
         * The ordinal of each constant is used as the RecyclerView view type in TeammatesAdapter,
         * so reordering the constants changes those ints.
         */
        enum class EntryType {
            TEAMMATE_ENTRY,
            ADD_TEAMMATE_ENTRY
        }
    }

    /**
     * contactId starts as a locally chosen id, and onInvitedPersonsReceived replaces it with the
     * invited contact's id once an invite succeeds.
     */
    class TeammateEntry(
        val contact: ContactEntry,
        val contactId: Int,
        val isInviteSent: Boolean = false,
        val errorMessage: String? = null
    ) : Entry {
        override val type: Entry.EntryType
            get() = Entry.EntryType.TEAMMATE_ENTRY
    }

    class AddTeammateEntry : Entry {
        override val type: Entry.EntryType
            get() = Entry.EntryType.ADD_TEAMMATE_ENTRY
    }
}
