/*
 * Declares what the form-list presenter calls on its screen: entries, load errors, loading and
 * refresh state, title, back button, and switching between search and default modes.
 */
package net.pellania.androidclient.newdesign.form_list

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter

interface FormListView: MvpContract.View {
    fun showEntries(entries: List<SimpleAsyncAdapter.IdProvider>)
    fun showLoadError()
    fun setLoadingState(isLoading: Boolean)
    fun setSwipeRefreshEnabledState(isEnabled: Boolean)
    fun setTitle(titleText: String)
    fun setBackButtonVisibility(isVisible: Boolean)
    fun setDefaultState()
    fun setSearchState()
}
