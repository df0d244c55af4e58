/*
 * Runs a search for each new query and sends the result to the view, and subclasses supply the
 * search through getSearchResult.
 */
package net.pellania.androidclient.utils.ui.search

import net.pellania.androidclient.newdesign.arch.PresenterBase

abstract class SearchPresenterImpl<T> : PresenterBase<SearchView<T>>(), SearchPresenter<T> {

    protected var lastSearchResult = ""

    override fun onViewReady(view: SearchView<T>) {
        super.onViewReady(view)
        mView?.displaySearchResult(getSearchResult(lastSearchResult))
    }

    override fun onViewCleared() {
        super.onViewCleared()
    }

    override fun onSearchText(searchText: String) {
        // Repeating the previous query neither searches again nor updates the view.
        if (searchText == lastSearchResult)
            return
        lastSearchResult = searchText
        mView?.displaySearchResult(getSearchResult(lastSearchResult))
    }

    protected abstract fun getSearchResult(searchText: String) : T
}
