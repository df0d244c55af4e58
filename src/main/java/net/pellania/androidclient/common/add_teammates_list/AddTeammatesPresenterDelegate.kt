/*
 * Keeps the editable list of teammates to invite and reports each change to the view by submitting
 * the same ArrayList. Adding and editing share one path: a click handler stores the id the next
 * saved contact will get in newAddedTeammateId and opens the form. onTeammateAdded then inserts or
 * replaces the entry with that id. onInvitedPersonsReceived matches server results to entries by
 * email and marks each one as sent or failed.
 */
package net.pellania.androidclient.common.add_teammates_list

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams
import net.pellania.androidclient.data.RemoteLogEvent.EventType
import net.pellania.androidclient.helpers.RemoteLoggingHelper
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.network.requests.invite_to_org.InvitedPerson
import net.pellania.common.core.account.AccountKey

class AddTeammatesPresenterDelegate(
    private val view: AddTeammatesContract.View,
    private val accountKey: AccountKey
) : AddTeammatesContract.Presenter {

    /**
     * Set by the two click handlers and read by onTeammateAdded. It starts at 0, so a contact
     * saved before either click gets id 0.
     */
    private var newAddedTeammateId = 0
    override val teammatesList: ArrayList<AddTeammatesContract.TeammateEntry> = ArrayList()

    override fun onAddTeammateClicked(currentAmountOfAddedTeammates: Int) {
        // The current count becomes the new id, for example 3 after three additions, unless it
        // would not be above every existing id.
        newAddedTeammateId = maxOf(
            currentAmountOfAddedTeammates,
            (teammatesList.maxOfOrNull { it.contactId } ?: -1) + 1
        )
        view.showAddTeammateFragment(accountKey, null)
    }

    override fun onEditTeammateClicked(teammate: AddTeammatesContract.TeammateEntry) {
        // Reusing the entry's own id makes onTeammateAdded replace that entry instead of appending
        // a new one.
        newAddedTeammateId = teammate.contactId
        view.showAddTeammateFragment(accountKey, teammate.contact)
    }

    override fun onContinueClicked() {
        //do nothing
    }

    override fun onRemoveTeammateClicked(teammate: AddTeammatesContract.TeammateEntry) {
        // Only the first entry with a matching id is removed; if none matches, the view is not
        // updated.
        for (i in teammatesList.indices) {
            val t = teammatesList[i]
            if (t.contactId == teammate.contactId) {
                teammatesList.removeAt(i)
                view.submitList(teammatesList)
                break
            }
        }
    }

    override fun onTeammateAdded(contact: ContactEntry) {
        // The invite event is logged on every save, including edits of an existing entry.
        logInviteEvent()
        // The new entry starts unsent and with no error, so saving over an entry clears its
        // earlier error.
        val newEntry = AddTeammatesContract.TeammateEntry(contact, newAddedTeammateId)
        for (i in teammatesList.indices) {
            val t = teammatesList[i]
            if (t.contactId == newEntry.contactId) {
                teammatesList[i] = newEntry
                view.submitList(teammatesList)
                return
            }
        }
        teammatesList.add(newEntry)
        view.submitList(teammatesList)
    }

    override fun onInvitedPersonsReceived(list: List<InvitedPerson>) {
        for (invitedPerson in list) {
            val invitedContact = invitedPerson.contact
            if (invitedContact == null) {
                _L.w(TAG, "invitedContact == null")
                continue
            }
            // Matching is by email, so each result updates only the first entry with that address,
            // and results with no matching entry are skipped.
            var indexOfSource = -1
            for (i in teammatesList.indices) {
                val currEntry = teammatesList[i]
                if (currEntry.contact.email == invitedContact.email) {
                    indexOfSource = i
                    break
                }
            }
            if (indexOfSource == -1) {
                continue
            }
            // On success the entry takes invitedContact.id and is marked sent with no error. On
            // failure it keeps its id and carries the returned error.
            if (invitedPerson.success) {
                teammatesList[indexOfSource] = AddTeammatesContract.TeammateEntry(
                    teammatesList[indexOfSource].contact,
                    invitedContact.id,
                    true
                )
            } else {
                val entry = teammatesList[indexOfSource]
                teammatesList[indexOfSource] = AddTeammatesContract.TeammateEntry(
                    entry.contact,
                    entry.contactId,
                    false,
                    invitedPerson.error
                )
            }
        }
        // The view gets the list once, after all results are applied, even if none matched.
        view.submitList(teammatesList)
    }

    private fun logInviteEvent() {
        RemoteLoggingHelper.logRemoteEvent(
            CommonLogEvent(EventType.INVITE_SENT,
                CommonLogEventParams.Builder()
                    .setInvitationType(CommonLogEventParams.InvitationType.MEMBER)
                    .build())
        )
    }

    companion object {
        private const val TAG = "AddTeammatesPresenterDelegate"
    }
}
