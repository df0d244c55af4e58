/*
 * Groups the view and presenter interfaces for the add-people screen and its partner, coworker and
 * pending-invite sections. Each view interface is paired with a presenter interface. The presenter
 * receives user actions and lifecycle calls, and the view receives display commands back. Only
 * MainView and MainPresenter tie into the MVP base contract; the other pairs are plain interfaces.
 */
package net.pellania.androidclient.newdesign.add_people.base

import net.pellania.androidclient.newdesign.add_people.base.entries.AdminEntry
import net.pellania.androidclient.newdesign.add_people.base.entries.PendingInviteEntry
import net.pellania.androidclient.newdesign.arch.MvpContract

interface AddPeopleContract {
    /**
     * The main view is both an MVP view and the partners section. A host can therefore receive
     * partner-section commands and forward them to its own inner view.
     */
    interface MainView : MvpContract.View, AddPartnersView
    interface MainPresenter : MvpContract.Presenter<MainView>, AddPartnersPresenter

    interface AddPartnersView {
        fun openDisableLinkView()
        fun openShareLinkView(linkText: String)
        /**
         * orgInviteUrl is optional, so callers may configure the section without a link.
         */
        fun configure(addPeopleState: AddPeopleState, orgName: String, orgInviteUrl: String = "")
        fun showLinkLoading()
        fun hideLinkLoading()
        fun showAddPartnerView()
    }

    interface AddPartnersPresenter {
        /**
         * loadingRequired defaults to true, so a bare call asks for a loading refresh.
         */
        fun onStateChanged(loadingRequired: Boolean = true)
        fun onCreateLinkClicked()
        fun onClearLinkClicked()
        fun onClearLinkConfirmed()
        fun onShareLinkClicked()
        fun onAddPartnerClicked()
        /**
         * Takes a new view for the presenter to address after the old one is recreated.
         */
        fun onRestore(view: AddPartnersView)
        fun onDestroy()
    }

    /**
     * Repeats configure and the link-dialog methods of AddPartnersView without extending it, so
     * one view class can implement both without them being interchangeable.
     */
    interface AddCoworkersView {
        fun configure(addPeopleState: AddPeopleState, orgName: String, orgInviteUrl: String = "")
        fun showAdminCoworkers(entriesList: List<AdminEntry>)
        fun showAddCoworkersLoading()
        fun hideAddCoworkersLoading()
        fun showAddTeammate()
        /**
         * Receives the numeric id passed through onAdminClicked.
         */
        fun openAdminPersonView(personId: Int)
        fun openDisableLinkView()
        fun openShareLinkView(linkText: String)
    }

    interface AddCoworkersPresenter {
        fun onStateChanged(loadingRequired: Boolean = true)
        fun onCreateLinkClicked()
        fun onAddTeammateClicked()
        fun onClearLinkClicked()
        fun onClearLinkConfirmed()
        fun onShareLinkClicked()
        fun onAdminClicked(adminId: Int)
        /**
         * Reattaches a recreated coworkers view to the presenter's existing state.
         */
        fun onRestore(view: AddCoworkersView)
        fun onDestroy()
    }

    /**
     * Paired with PendingInvitesPresenter. Loading is shown and hidden separately from the list
     * itself.
     */
    interface PendingInvitesView {
        fun showPendingInvites(entriesList: List<PendingInviteEntry>)
        fun showPendingInvitesLoading()
        fun hidePendingInvitesLoading()
    }

    interface PendingInvitesPresenter {
        /**
         * Receives the fetched list, separate from onPendingInvitesRequested, which starts a
         * fetch.
         */
        fun onPendingInvitesReceived(list: List<PendingInviteEntry>)
        fun onPendingInvitesRequested()
        fun onResendInviteClicked(personId: Int)
        fun onCancelInviteClicked(personId: Int)
        /**
         * These completion calls are separate from the resend and cancel click handlers above,
         * which take a person id.
         */
        fun onInviteResent()
        fun onInviteCanceled()
        /**
         * Binds a recreated view and fetches the invites again.
         */
        fun onRestore(view: PendingInvitesView)
    }
}
