/*
 * Loads the user's pending invites through ConnectionManager, keeps them in a local list and
 * redraws the view from that list after every change. Requests go out from init, onRestore and the
 * resend and cancel handlers; the answers come back through onPendingInvitesReceived,
 * onInviteResent and onInviteCanceled. The resend and cancel handlers store the touched entry in
 * mPendingInviteRefreshed, and the matching completion callback works on that stored entry, so a
 * click must come before its completion callback.
 */
package net.pellania.androidclient.newdesign.add_people.pending_invites

import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract
import net.pellania.androidclient.newdesign.add_people.base.entries.PendingInviteEntry
import net.pellania.androidclient.service.ConnectionManager

class PendingInvitesPresenter constructor(
    private var mView: AddPeopleContract.PendingInvitesView,
    private val mConnectionManager: ConnectionManager,
    private val mUserId: Int
) : AddPeopleContract.PendingInvitesPresenter {

    private val mPendingInvitesList: MutableList<PendingInviteEntry> = mutableListOf<PendingInviteEntry>()
    /**
     * Holds only one entry, so a second resend or cancel before the first reply replaces it, and
     * the first reply then acts on the newer entry.
     */
    private var mPendingInviteRefreshed: PendingInviteEntry? = null

    init {
        mView.showPendingInvitesLoading()
        mConnectionManager.getPendingInvites(mUserId)
    }

    override fun onPendingInvitesReceived(list: List<PendingInviteEntry>){
        // Merges by personId: with local {1, 2} and incoming {2, 3}, entry 1 is dropped and 3 is
        // added, while 2 keeps its old object and so its isResent flag.
        val deleted = mPendingInvitesList.filter { entry -> list.find { it.personId == entry.personId } == null }
        mPendingInvitesList.removeAll(deleted)
        // Only invites whose person is not in the list yet are added
        mPendingInvitesList.addAll(list.filter { entry -> mPendingInvitesList.find { it.personId == entry.personId } == null })
        onPendingInvitesRequested()
    }

    override fun onPendingInvitesRequested() {
        mView.showPendingInvitesLoading()
        mView.showPendingInvites(mPendingInvitesList)
        mView.hidePendingInvitesLoading()
    }

    override fun onResendInviteClicked(personId: Int) {
        mPendingInvitesList.find { it.personId == personId }?.let {
            // Stored so that onInviteResent or onInviteCanceled knows which entry to update.
            mPendingInviteRefreshed = it
            mView.showPendingInvitesLoading()
            if (it.isBusinessPartner)
                mConnectionManager.requestFriendship(personId, mUserId)
            else
                mConnectionManager.inviteToZenviren(personId, mUserId)
        }
    }

    override fun onCancelInviteClicked(personId: Int) {
        mPendingInvitesList.find { it.personId == personId }?.let {
            mPendingInviteRefreshed = it
            mView.showPendingInvitesLoading()
            if (it.isBusinessPartner) {
                mConnectionManager.breakFriendship(personId, mUserId)
            } else mConnectionManager.firePerson(personId, mUserId, mUserId)
        }
    }

    override fun onInviteResent() {
        mPendingInviteRefreshed?.let {
            it.isResent = true
            mView.showPendingInvites(mPendingInvitesList)
            mView.hidePendingInvitesLoading()
        }
    }

    override fun onInviteCanceled() {
        mPendingInviteRefreshed?.let {
            // The entry is removed only on the completion callback, so the row stays visible while
            // the request is pending.
            mPendingInvitesList.remove(it)

            mView.run {
                showPendingInvites(mPendingInvitesList)
                hidePendingInvitesLoading()
            }
        }
    }

    override fun onRestore(view: AddPeopleContract.PendingInvitesView) {
        // Replaces the view, for example after recreation, and reloads the list from the server.
        mView = view
        mView.showPendingInvitesLoading()
        mConnectionManager.getPendingInvites(mUserId)
    }

}
