/*
 * Lists the calls UnitedBlockedPresenter makes on its page: switching between the block screen and
 * the account list, the warning text, dialogs, and starting login, support, or add-login flows.
 * The loadAccounts and showEditState calls the presenter also makes come from the inherited
 * interfaces.
 */
package net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login

import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPageContract
import net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login.choose_account.ChooseAccountView
import net.pellania.androidclient.newdesign.account.AccountController

interface UnitedBlockedView : LoginFlowPageContract.View, ChooseAccountView {

    fun setWarningText(text: String?)

    /**
     * The presenter passes the active user id, or 0 once no accounts remain.
     */
    fun launchAddNewLogin(fallBackUserId: Int)

    fun startSupportChat(userId: Int, ac: AccountController, urlProvider: UrlProvider, broadcaster: Broadcaster, author: Person?)

    fun showBlockedScreen()

    fun showAccounts()

    fun showAccountRemoveDialog(userId: Int, email: String, organizationName: String)

    fun startUserLogin(userId: Int)
}
