/*
 * Loads the add-partners state for one account and organisation, drives an AddPartnersView from
 * it, and sends the view's button taps to the connection manager and to remote logging.
 * onStateChanged combines three repository reads: whether the user may invite to their own org,
 * the current invitation link and the org name. It stores the results in fields, and resetState
 * then pushes them into the view. The subscription lives in mDisposable, which onDestroy disposes
 * and onRestore replaces, along with the view, before reloading. The create and clear actions show
 * the loading indicator, and only resetState hides it again.
 */
package net.pellania.androidclient.newdesign.add_people.partners

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import net.pellania.androidclient.annotations.LogScreenViewParamHelper
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams
import net.pellania.androidclient.data.RemoteLogEvent.EventType
import net.pellania.androidclient.helpers.RemoteLoggingHelper
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleContract
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleFragment
import net.pellania.androidclient.newdesign.add_people.base.AddPeopleState
import net.pellania.androidclient.newdesign.add_people.base.repository.AddPeopleRepository
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class AddPartnersPresenter(mView: AddPeopleContract.AddPartnersView,
                           private val mAddPeopleRepository: AddPeopleRepository,
                           private val accountKey: AccountKey,
                           private val mOrgId: Int,
                           private val cm: ConnectionManager): AddPeopleContract.AddPartnersPresenter
{
    companion object {
        private const val TAG = "AddPartnersPresenter"
    }

    private var mDisposable = CompositeDisposable()
    private var mAddPeopleState: AddPeopleState? = null
    private var mInviteLink: String? = null
    private var mOrgName: String? = null
    // Kept as a var so onRestore can swap in a new view instance; every call below goes to
    // whichever view was set last.
    private var mView: AddPeopleContract.AddPartnersView = mView

    override fun onRestore(view: AddPeopleContract.AddPartnersView) {
        mView = view
        mDisposable.dispose()
        // A disposed CompositeDisposable at once disposes anything added to it later, so a fresh
        // one is needed before onStateChanged adds its subscription.
        mDisposable = CompositeDisposable()
        onStateChanged()
    }

    override fun onAddPartnerClicked() {
        mView.showAddPartnerView()
    }

    override fun onCreateLinkClicked() {
        mView.showLinkLoading()
        RemoteLoggingHelper.logRemoteEvent(CommonLogEvent(EventType.INVITE_LINK_ENABLED))
        // Nothing here hides the loading indicator afterwards; the view is only reconfigured when
        // onStateChanged runs and its load succeeds.
        cm.buildOrgInviteUrl(accountKey)
    }

    override fun onClearLinkClicked() {
        mView.openDisableLinkView()
    }

    override fun onClearLinkConfirmed() {
        mView.showLinkLoading()
        RemoteLoggingHelper.logRemoteEvent(CommonLogEvent(EventType.INVITE_LINK_DISABLED))
        cm.clearOrgInviteUrl(accountKey)
    }

    override fun onShareLinkClicked() {
        // Tapping share before a load has stored a link does nothing and logs no event.
        val inviteLink = mInviteLink ?: return
        logShareLinkEvent()
        mView.openShareLinkView(inviteLink)
    }

    override fun onStateChanged(loadingRequired: Boolean) {
        if (loadingRequired) {
            mView.showLinkLoading()
        }
        val canInviteSingle =
                mAddPeopleRepository.canPersonInviteToOwnOrg(accountKey.userId).doOnError {
                    _L.e(TAG, "Error while getting persons rights state from repository, accountKey = %s",
                            accountKey)
                }
        val inviteLinkSingle =
                mAddPeopleRepository.getInvitationLink(accountKey).doOnError {
                    _L.e(TAG, "Error while getting persons invitation link from repository, accountKey = %s",
                            accountKey)
                }
        val orgNameSingle =
                mAddPeopleRepository.getOrgName(mOrgId).doOnError {
                    _L.e(TAG, "Error while getting org name from repository, orgId = %s", mOrgId)
                }
        // Zip emits only after all three Singles succeed; if any of them fails, its doOnError logs
        // first and the error handler below logs again, and the fields keep whatever values an
        // earlier load left.
        mDisposable.add(Single.zip(
                canInviteSingle,
                inviteLinkSingle,
                orgNameSingle,
                { canInvite: Boolean, inviteLink: String, orgName: String ->
                    mAddPeopleState =
                            if (canInvite) AddPeopleState.UserCanInviteToCurrentOrg
                            else AddPeopleState.UserCanNotInviteToCurrentOrg
                    mInviteLink = inviteLink
                    mOrgName = orgName })
                .subscribe({ resetState() },
                           {
                               _L.e(TAG, "Error while getting state from repository " +
                                       "accountKey = %s, orgId = %s", accountKey, mOrgId)
                           }))

    }

    override fun onDestroy() {
        mDisposable.dispose()
    }

    private fun resetState() {
        val state = mAddPeopleState
        val orgName = mOrgName
        // Both the state and the org name must have been loaded; until then the view is not
        // touched, and any loading indicator stays as it is.
        if (state != null && orgName != null) {
            // Loading is hidden before configure because hideLinkLoading makes linkLayout visible,
            // and configure for a user who cannot invite then hides it again.
            mView.hideLinkLoading()
            val inviteLink = mInviteLink
            // The link reaches the view only for a user who can invite; for example, a user who
            // cannot invite but has a stored link still gets the two-argument configure.
            if (state === AddPeopleState.UserCanInviteToCurrentOrg && inviteLink != null) {
                mView.configure(state, orgName, inviteLink)
            } else {
                mView.configure(state, orgName)
            }
        }
    }

    private fun logShareLinkEvent() {
        // Tags the share event with the screen name taken from AddPeopleFragment, not from this
        // presenter's view.
        RemoteLoggingHelper.logRemoteEvent(
                CommonLogEvent(
                        EventType.INVITE_LINK_SHARE,
                        CommonLogEventParams.Builder()
                                .setScreenName(LogScreenViewParamHelper.extractScreenViewName(AddPeopleFragment::class.java))
                                .build()))
    }
}
