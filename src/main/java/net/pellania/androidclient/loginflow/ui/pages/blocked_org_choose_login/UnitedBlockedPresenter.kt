/*
 * Drives a login-flow page for a blocked organization, switching between a block screen with a
 * suspension warning and a list of authorized accounts that the user can log into, add to, or sign
 * out of. The entries of that list live in currentList, and every edit rebuilds it and pushes it
 * to the view again. Signing out first asks the view for a confirmation dialog; onAccountRemoved
 * then marks the entry, calls logoutUser, and a coroutine in scope drops the entry once the user's
 * state becomes NotActive. onDestroy cancels scope, which stops those watchers.
 */
package net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.androidclient.R
import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.data.isAdmin
import net.pellania.androidclient.data.isCancelled
import net.pellania.androidclient.data.isFree
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction
import net.pellania.androidclient.loginflow.domain.actions.ShowStartLoginFlowAction
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler
import net.pellania.androidclient.loginflow.ui.pages.SimplePagesPresenterBase
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.AppStateInteractor
import net.pellania.androidclient.service.UserState
import net.pellania.androidclient.utils.ResourceUtils

class UnitedBlockedPresenter(
    pageActionHandler: PageActionHandler,
    startArgs: Bundle,
    private val ac: AccountController,
    personStore: PersonLocalStore,
    private val urlProvider: UrlProvider,
    private val broadcaster: Broadcaster,
    private val appStateInteractor: AppStateInteractor,
    dispatchers: AppDispatchers,
) : SimplePagesPresenterBase<UnitedBlockedView, LoginFlowAction>(
    pageActionHandler = pageActionHandler,
    fallback = LoginFlowNavigationContract.Page.BlockedOrganization,
    args = startArgs
) {

    /**
     * Read once at construction, so a later switchAccount in onLoginAccountClicked does not change
     * it.
     */
    private val activeUserId = ac.currentAccountKey.userId
    private var activeUser = personStore.getPerson(activeUserId)
    /**
     * Has its own Job, so cancelling it in onDestroy stops only the flows launched here.
     */
    private val scope = CoroutineScope(Job() + dispatchers.main)

    /**
     * Built during construction, which needs ac and activeUserId above to be set already.
     */
    private var currentList = loadAccounts()
    private var isAccountScreenVisible = false
    private var currentEditState = false


    override fun recoverStartAction(startArguments: Bundle) = ShowStartLoginFlowAction.deserialize(startArguments)

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onViewReady(view: UnitedBlockedView) {
        super.onViewReady(view)

        view.loadAccounts(currentList)

        // Computed from the current account's profile; null when the profile is not frozen.
        view.setWarningText(profileSuspensionString(ac.getUserProfile(ac.currentAccountKey)))
        // The flag outlives view re-attachment, so the same screen comes back.
        if (!isAccountScreenVisible) {
            showBlockScreen()
        } else {
            showChooseLoginScreen()
        }
    }

    fun onContactSupportPressed() {
        mView?.startSupportChat(activeUserId, ac, urlProvider, broadcaster, activeUser)
    }

    fun onChooseLoginPressed() {
        showChooseLoginScreen()
    }

    fun onLoginAccountClicked(userId: Int) {
        // Switches to the user's first account before the view starts that user's login.
        ac.switchAccount(ac.getFirstAccount(userId).accountKey)
        mView?.startUserLogin(userId)
    }

    fun onAddAccountPressed() {
        mView?.launchAddNewLogin(activeUserId)
    }

    fun onEditPressed() {
        // Only Organization entries get the flag; AddNew is copied over unchanged. Pressing twice
        // turns edit mode back off.
        currentEditState = !currentEditState

        currentList = currentList.map {
            if (it is OrganizationEntry.Organization) {
                it.copy(isSignoutEnabled = currentEditState)
            } else {
                it
            }
        }

        mView?.showEditState(currentEditState)
        mView?.loadAccounts(currentList)
    }

    /**
     * With the account list visible the press is not consumed; from the block screen it moves to
     * the list and consumes the press.
     */
    override fun onBackPressed(): Boolean {
        if (isAccountScreenVisible) {
            return false
        }
        showChooseLoginScreen()
        return true
    }

    fun onAccountRemove(entry: OrganizationEntry.Organization) {
        mView?.showAccountRemoveDialog(entry.userId, entry.email, entry.organizationName)
    }

    fun onAccountRemoved(userId: Int) {
        // Every state other than NotActive is ignored, and collection lasts until scope is
        // cancelled.
        appStateInteractor.getUserStateFlow(userId)
            .onEach { userState ->
                when (userState) {
                    is UserState.NotActive -> {
                        currentList = currentList.filterNot {
                            it is OrganizationEntry.Organization && it.userId == userId
                        }
                        when {
                            // When only AddNew is left, the view opens an add-login flow with
                            // fallback user id 0 instead of showing an empty list.
                            currentList.filterIsInstance<OrganizationEntry.Organization>().isEmpty() -> {
                                mView?.launchAddNewLogin(0)
                            }
                            else -> {
                                mView?.loadAccounts(currentList)
                            }
                        }
                    }
                    else -> {}
                }
            }.launchIn(scope)
        // Shown right away so the entry looks busy while logoutUser runs.
        currentList = currentList.map {
            if (it is OrganizationEntry.Organization && it.userId == userId) {
                it.copy(isSigningOut = true)
            } else {
                it
            }
        }
        mView?.loadAccounts(currentList)

        appStateInteractor.logoutUser(userId)
    }

    /**
     * Keys without a profile are skipped and AddNew always goes last; for example, two keys with
     * one missing profile give one Organization entry followed by AddNew.
     */
    private fun loadAccounts(): List<OrganizationEntry> {
        return ac.authorizedAccountKeys
            .mapNotNull { ac.getUserProfile(it) }
            .map {
                ProfileOrganizationMapper.toOrganizationEntry(
                    profile = it,
                    isActiveUser = it.id == activeUserId,
                    isSignoutEnabled = currentEditState
                )
            }.plus(OrganizationEntry.AddNew)
    }

    private fun showBlockScreen() {
        isAccountScreenVisible = false
        mView?.showBlockedScreen()
    }

    private fun showChooseLoginScreen() {
        mView?.showAccounts()
        mView?.showEditState(currentEditState)
        // Set only after the view has switched, so onBackPressed and onViewReady read the screen
        // that is shown.
        isAccountScreenVisible = true
    }

    /**
     * Checks run in order: cancelled wins, then free admin, admin, free. For example, a frozen,
     * free, non-admin, non-cancelled profile gets tariff_free_not_admin_suspension.
     */
    private fun profileSuspensionString(profile: Profile?): String? {
        return if (profile?.isFrozen == true) {
            val resourceId = when {
                profile.isCancelled -> R.string.tariff_cancelled_suspension
                profile.isFree() && profile.isAdmin -> R.string.tariff_free_admin_suspension
                profile.isAdmin -> R.string.tariff_admin_suspension
                profile.isFree() -> R.string.tariff_free_not_admin_suspension
                else -> R.string.tariff_not_admin_suspension
            }
            ResourceUtils.string(resourceId)
        } else {
            null
        }
    }
}
