/*
 * Wraps a PersonsListPresenter and acts as its PersonsListView, forwarding its list, progress and
 * visibility calls to a SearchPersonsView. currentStateIsSearch is toggled by the search button.
 * It decides whether an empty result shows the search or the list variant of the empty page.
 * Leaving search mode clears the query through the delegate.
 */
package net.pellania.androidclient.newdesign.contacts.roles.list_feature

import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.roles.PersonsRepository
import net.pellania.androidclient.service.CacheController

class SearchPersonsPresenter(
        userId: Int,
        cc: CacheController,
        personsRepository: PersonsRepository)
    : PresenterBase<SearchPersonsView>(), SearchPersonsPresenterContract, PersonsListView {

    private val personsListDelegate: PersonsListPresenter = PersonsListPresenter(userId, cc, personsRepository)
    private var currentStateIsSearch = false

    override fun onViewReady(view: SearchPersonsView) {
        super.onViewReady(view)
        // The delegate is given this presenter, not the real view, so every delegate update passes
        // through the methods below.
        personsListDelegate.onViewReady(this)
    }

    override fun onViewCleared() {
        personsListDelegate.onViewCleared()
        super.onViewCleared()
    }

    override fun updatePersonsList(list: List<ContactsPersonEntry>) {
        mView?.updatePersonsList(list)
    }

    override fun setProgressBarVisibility(isVisible: Boolean) {
        mView?.setProgressBarState(isVisible)
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        mView?.setPersonsListVisibility(isVisible)
    }

    override fun setEmptyPageVisibility(isVisible: Boolean) {
        // At most one variant is shown, chosen by the mode at call time; with isVisible false both
        // are hidden.
        mView?.setEmptyPageVisibilityForSearch(currentStateIsSearch && isVisible)
        mView?.setEmptyPageVisibilityForList(!currentStateIsSearch && isVisible)
    }

    override fun onBackButtonClick(): Boolean {
        mView?.hideKeyboard()
        mView?.closeFragment()
        return true
    }

    override fun onSearchButtonClick() {
        currentStateIsSearch = !currentStateIsSearch
        setSearchState(currentStateIsSearch)
    }

    override fun onSearchChanged(searchText: String) {
        personsListDelegate.setSearchRequest(searchText)
    }

    override fun onRefreshData() {
        personsListDelegate.refreshPersons()
    }

    private fun setSearchState(isSearch: Boolean) {
        if (isSearch) {
            mView?.setSearchState()
        } else {
            // Clearing the query through the delegate also turns the progress bar on until its
            // setData hides it again.
            personsListDelegate.setSearchRequest("")
            mView?.setDefaultState()
        }
    }
}
