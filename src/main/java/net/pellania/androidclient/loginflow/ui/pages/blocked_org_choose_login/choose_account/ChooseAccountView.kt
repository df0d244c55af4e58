/*
 * Declares how the choose-account screen receives the account list and turns edit mode on or off.
 */
package net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login.choose_account

import net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login.OrganizationEntry

interface ChooseAccountView {

    fun loadAccounts(accounts: List<OrganizationEntry>)
    fun showEditState(isEnabled: Boolean)
}
