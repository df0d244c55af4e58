/*
 * Operations a search presenter calls on its screen: toasts, keyboard hiding and closing,
 * switching between search and default states, progress, list visibility, separate empty pages for
 * list and search, and list content.
 */
package net.pellania.androidclient.newdesign.contacts.roles.list_feature

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry

interface SearchPersonsView : MvpContract.View {

    fun showToast(toastText: String)
    fun hideKeyboard()
    fun closeFragment()

    fun setSearchState()
    fun setDefaultState()
    fun setProgressBarState(isShown: Boolean)
    fun setPersonsListVisibility(isVisible: Boolean)
    fun setEmptyPageVisibilityForList(isVisible: Boolean)
    fun setEmptyPageVisibilityForSearch(isVisible: Boolean)
    fun updatePersonsList(list: List<ContactsPersonEntry>)
}
