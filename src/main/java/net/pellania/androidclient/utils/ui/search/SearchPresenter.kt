/*
 * Presenter contract that receives the text a user searches for.
 */
package net.pellania.androidclient.utils.ui.search

import net.pellania.androidclient.newdesign.arch.MvpContract

interface SearchPresenter<R> : MvpContract.Presenter<SearchView<R>> {
    fun onSearchText(searchText: String)
}
