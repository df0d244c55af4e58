/*
 * Loads what the add-coworkers screen needs from the repository, caches it in presenter fields and
 * pushes it to the view. onStateChanged zips four repository Singles, and the zipper stores each
 * result in a field. On success, resetState reads those fields and configures the view. Because
 * the data lives in fields, onRestore can attach a recreated view and redraw it without loading
 * again. Button handlers log a remote event and call ConnectionManager, or they forward navigation
 * straight to the view.
 */
package net.pellania.androidclient.newdesign.add_people.coworkers

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function4
import net.pellania.androidclient.annotations.LogScreenViewParamHelper
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams
import net.pellania.androidclient.data.RemoteLogEvent.EventType
import net.pellania.androidclient.helpers.RemoteLoggingHelper
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleFragment
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleState
import net.pellania.androidclient.newdesign.add_people.base.entries.AdminEntry
import net.pellania.androidclient.newdesign.add_people.base.repository.AddPeopleRepository
import net.pellania.androidclient.service.ConnectionManager

class AddCoworkersPresenter(private var mView: AddPeopleContract.AddCoworkersView,
                            private val mConnectionManager: ConnectionManager,
                            private val mAddPeopleRepository: AddPeopleRepository,
                            private val mUserId: Int,
                            private val mOrgId: Int
) : AddPeopleContract.AddCoworkersPresenter {

    private var mDisposable: CompositeDisposable
    private var mAddPeopleState: AddPeopleState?
    private var mAdminsList: List<AdminEntry>?
    private var mInviteLink: String?
    private var mOrgName: String?

    override fun onStateChanged(loadingRequired: Boolean) {
        // The spinner appears only when the caller asks for it, so a silent refresh keeps the
        // current content on screen while the load runs.
        if (loadingRequired) {
            mView.showAddCoworkersLoading()
        }

        // Each doOnError only logs which source failed. Single.zip still fails as a whole if any
        // one source errors, so the subscribe error handler runs and the cached fields keep their
        // earlier values.
        val canInviteToCurrentOrgSingle = mAddPeopleRepository.canPersonInviteToOwnOrg(mUserId)
            .doOnError({ _L.e(TAG, "Error while getting persons rights state from repository, userId = %s", mUserId) })
        val invitationLinkSingle = mAddPeopleRepository.getInvitationLink(mUserId)
            .doOnError({ _L.e(TAG, "Error while getting persons invitation link from repository, userId = %s", mUserId) })
        val orgNameSingle = mAddPeopleRepository.getOrgName(mOrgId)
            .doOnError({ _L.e(TAG, "Error while getting org name from repository, orgId = %s", mOrgId) })
        val adminPersonsSingle = mAddPeopleRepository.getAdminPersons(mOrgId)
            .doOnError({ _L.e(TAG, "Error while getting admin persons from repository userId = %s, orgId = %s", mUserId, mOrgId) })

        // The zipper returns Unit and only writes fields. The view is updated solely through
        // resetState in the success callback, once all four results have arrived.
        mDisposable.add(Single.zip(
            canInviteToCurrentOrgSingle,
            invitationLinkSingle,
            orgNameSingle,
            adminPersonsSingle,
            Function4<Boolean, String, String, List<AdminEntry>, Unit>({ isUserAdmin, inviteLink, orgName, adminEntries ->
                mAddPeopleState = if (isUserAdmin) AddPeopleState.UserCanInviteToCurrentOrg else AddPeopleState.UserCanNotInviteToCurrentOrg
                mInviteLink = inviteLink
                mOrgName = orgName
                mAdminsList = adminEntries
            }))
            .subscribe(
                { resetState() },
                { _L.e(TAG, "Error while getting state from repository userId = %s, orgId = %s", mUserId, mOrgId) }
            ))
    }

    /**
     * Used after the view is recreated. A fresh CompositeDisposable is needed because onDestroy
     * disposed the old one, and a disposed CompositeDisposable disposes anything added to it
     * later. If the load never finished, the fields are still null and resetState draws nothing.
     */
    override fun onRestore(view: AddPeopleContract.AddCoworkersView) {
        mView = view
        mDisposable = CompositeDisposable()
        resetState()
    }

    override fun onDestroy() {
        // Cancels any pending zip so that its callback cannot touch a destroyed view.
        mDisposable.dispose()
    }

    override fun onCreateLinkClicked() {
        mView.showAddCoworkersLoading()
        RemoteLoggingHelper.logRemoteEvent(CommonLogEvent(EventType.INVITE_LINK_ENABLED))
        // Shows loading and hands the request to ConnectionManager. Nothing in this presenter
        // hides the spinner again except a later resetState.
        mConnectionManager.buildOrgInviteUrl(mUserId)
    }

    override fun onAddTeammateClicked() {
        mView.showAddTeammate()
    }

    override fun onClearLinkClicked() {
        mView.openDisableLinkView()
    }

    override fun onClearLinkConfirmed() {
        mView.showAddCoworkersLoading()
        RemoteLoggingHelper.logRemoteEvent(CommonLogEvent(EventType.INVITE_LINK_DISABLED))
        mConnectionManager.clearOrgInviteUrl(mUserId)
    }

    override fun onShareLinkClicked() {
        // Does nothing until an invite link has been loaded, so no share sheet opens with missing
        // text.
        val inviteLink = mInviteLink ?: return
        logShareLinkEvent()
        mView.openShareLinkView(inviteLink)
    }

    override fun onAdminClicked(adminId: Int) {
        mView.openAdminPersonView(adminId)
    }

    /**
     * Redraws only when both the state and the org name are known. Otherwise it returns and leaves
     * the spinner as it was. For example, an inviter with link "" gets the three-argument
     * configure with an empty string, and the view then offers the create button. A non-inviter
     * gets the two-argument configure, and the admin list is shown only if it is non-empty.
     */
    private fun resetState() {
        val state = mAddPeopleState
        val orgName = mOrgName
        val inviteLink = mInviteLink
        if (state != null && orgName != null) {
            mView.hideAddCoworkersLoading()
            if (state == AddPeopleState.UserCanInviteToCurrentOrg && inviteLink != null) {
                mView.configure(state, orgName, inviteLink)
            } else {
                mView.configure(state, orgName)
            }

            if (state == AddPeopleState.UserCanNotInviteToCurrentOrg) {
                val adminsList = mAdminsList
                if (adminsList != null && !adminsList.isEmpty()) {
                    mView.showAdminCoworkers(adminsList)
                }
            }
        }
    }

    private fun logShareLinkEvent() {
        RemoteLoggingHelper.logRemoteEvent(CommonLogEvent(EventType.INVITE_LINK_SHARE,
            CommonLogEventParams.Builder().setScreenName(LogScreenViewParamHelper.extractScreenViewName(AddPeopleFragment::class.java)).build()))
    }

    companion object {
        private val TAG = "AddCoworkersPresenter"
    }

    /**
     * These fields are declared without initializers, so this block must set them. All cached data
     * starts as null, which is why resetState draws nothing before the first successful load.
     */
    init {
        mDisposable = CompositeDisposable()
        mAddPeopleState = null
        mAdminsList = null
        mOrgName = null
        mInviteLink = null
    }
}
