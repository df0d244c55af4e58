/*
 * Connects a RolesListPresenter to a SearchPersonsView. It acts as the list presenter's view,
 * passing list, progress and visibility updates on to its own view. Search text and refreshed
 * persons go the other way, into the delegate. A single search-mode flag decides which empty page
 * is shown and whether the query is cleared. The delegate is attached after this presenter's own
 * view and detached before it.
 */
package net.pellania.androidclient.newdesign.contacts.roles.list_feature

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry

class SearchRolesPresenter(private val rolesListDelegate: RolesListPresenter) :
    PresenterBase<SearchPersonsView>(), SearchPersonsPresenterContract, PersonsListView {

    /**
     * Flipped on each search button click. False means list mode.
     */
    private var currentStateIsSearch = false

    override fun onViewReady(view: SearchPersonsView) {
        super.onViewReady(view)
        // The delegate is attached only after super has set mView, so the updates it forwards
        // reach a view.
        rolesListDelegate.onViewReady(this)
    }

    override fun onViewCleared() {
        rolesListDelegate.onViewCleared()
        super.onViewCleared()
    }

    override fun updatePersonsList(list: List<ContactsPersonEntry>) {
        mView?.updatePersonsList(list)
    }

    override fun setProgressBarVisibility(isVisible: Boolean) {
        mView?.setProgressBarState(isVisible)
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        mView?.setPersonsListVisibility(isVisible = isVisible)
    }

    override fun setEmptyPageVisibility(isVisible: Boolean) {
        // At most one empty page shows. For example, in search mode with isVisible true the search
        // page is shown and the list page is hidden. With isVisible false, both are hidden.
        mView?.setEmptyPageVisibilityForSearch(isVisible = currentStateIsSearch && isVisible)
        mView?.setEmptyPageVisibilityForList(isVisible = !currentStateIsSearch && isVisible)
    }

    override fun onBackButtonClick(): Boolean {
        mView?.hideKeyboard()
        mView?.closeFragment()
        // After hiding the keyboard and closing, it always reports true.
        return true
    }

    override fun onSearchButtonClick() {
        currentStateIsSearch = !currentStateIsSearch
        setSearchState(currentStateIsSearch)
    }

    override fun onSearchChanged(searchText: String) {
        rolesListDelegate.setSearchRequest(searchText)
    }

    override fun onRefreshData(newList: List<Person>) {
        rolesListDelegate.refreshPersons(newList)
    }

    private fun setSearchState(isSearch: Boolean) {
        if (isSearch) {
            mView?.setSearchState()
        } else {
            // Leaving search mode sends an empty search request to the delegate before the view
            // switches back to its default state.
            rolesListDelegate.setSearchRequest("")
            mView?.setDefaultState()
        }
    }
}
