package net.pellania.androidclient.newdesign.add_people.base

import net.pellania.androidclient.newdesign.arch.MvpContract

interface AddPeopleContract {
    interface MainView : MvpContract.View, AddPartnersView
    interface MainPresenter : MvpContract.Presenter<MainView>, AddPartnersPresenter

    interface AddPartnersView {
        fun openDisableLinkView()
        fun openShareLinkView(linkText: String)
        /**
         * orgInviteUrl defaults to empty when no invite link exists.
         */
        fun configure(addPeopleState: AddPeopleState, orgName: String, orgInviteUrl: String = "")
        fun showLinkLoading()
        fun hideLinkLoading()
        fun showAddPartnerView()
    }

    interface AddPartnersPresenter {
        /**
         * loadingRequired defaults to true, so callers that only redraw must pass false
         * explicitly.
         */
        fun onStateChanged(loadingRequired: Boolean = true)
        fun onCreateLinkClicked()
        fun onClearLinkClicked()
        fun onClearLinkConfirmed()
        fun onShareLinkClicked()
        fun onAddPartnerClicked()
        /**
         * Reattaches a recreated partners view to the presenter's existing state.
         */
        fun onRestore(view: AddPartnersView)
        fun onDestroy()
    }
}
