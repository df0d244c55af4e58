/*
 * View contract that shows a search result of any type R.
 */
package net.pellania.androidclient.utils.ui.search

import net.pellania.androidclient.newdesign.arch.MvpContract

interface SearchView<R> : MvpContract.View {
    fun displaySearchResult(searchResult: R)
}
