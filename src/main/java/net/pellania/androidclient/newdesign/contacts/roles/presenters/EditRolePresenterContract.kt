/*
 * Declares the user actions a presenter of EditRoleView must handle: back, the search toggle,
 * search text changes, row check changes and the action button.
 */
package net.pellania.androidclient.newdesign.contacts.roles.presenters

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.contacts.roles.EditRoleView

interface EditRolePresenterContract : MvpContract.Presenter<EditRoleView> {
    fun onBackButtonClick()
    fun onSearchButtonClick()
    fun onSearchChanged(searchText: String)
    fun onItemSelected(id: Int, isChecked: Boolean)
    fun onActionButtonClick()
}
