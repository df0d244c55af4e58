/*
 * Presenter for adding members to a role. It drives an EditRoleView and acts as the
 * SearchPersonsView of a SearchRolesPresenter, which supplies the filtered person list. Checked
 * person ids are kept in a set and copied into each list entry's isSelected. The action button
 * sends one changeRole request. Only the response with the stored request id is acted on. A
 * successful change reloads roles, and either that ROLES_LOADED or a failed change ends the busy
 * state. The fragment then closes on OK or a toast is shown.
 */
package net.pellania.androidclient.newdesign.contacts.roles.presenters

import android.content.Intent
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.roles.EditRoleView
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchPersonsView
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchRolesPresenter
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class AddRoleMemberPresenter(
    accountKey: AccountKey,
    private val roleId: Int,
    private val cm: ConnectionManager,
    private val searchPersonsDelegate: SearchRolesPresenter,
    broadcaster: Broadcaster
) : PresenterWithReceiver<EditRoleView>(accountKey, broadcaster), EditRolePresenterContract,
    SearchPersonsView {


    /**
     * Persists across list updates and searches, so people checked earlier stay selected when they
     * are filtered out of view. A HashSet makes repeated checks of one id harmless.
     */
    private val selectedPersonsIds = HashSet<Int>()
    private var actionInProgress = false
    /**
     * Holds the id returned by the last changeRole call. It stays 0 until the first request.
     */
    private var requestId: Int = 0

    /**
     * Last list received from the delegate. Its entries are changed in place when the selection
     * changes.
     */
    private var personsList: List<ContactsPersonEntry> = emptyList()

    override fun onViewReady(view: EditRoleView) {
        super.onViewReady(view)
        // Attached after super so that updates forwarded by the delegate find mView set.
        searchPersonsDelegate.onViewReady(this)
        // Reapplies the stored selection and busy state, so a re-attached view matches the
        // presenter's fields.
        setActionButtonState(isActive = selectedPersonsIds.isNotEmpty())
        view.setActionProgressBarVisibility(actionInProgress)
        view.setActionTextVisibility(isVisible = false)
        view.setActionButtonText(ResourceUtils.string(R.string.add))
        view.setTitleText(ResourceUtils.string(R.string.psl_members))
    }

    override fun onViewCleared() {
        searchPersonsDelegate.onViewCleared()
        super.onViewCleared()
    }

    override fun getIntentFilterActions() = arrayOf("RESPONSE_ROLE_CHANGED", "ROLES_LOADED")

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "RESPONSE_ROLE_CHANGED" -> {
                // Intents whose callback arguments cannot be unpacked are dropped.
                val cbArgs = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) ?: return
                // Responses belonging to other requests are ignored.
                if (cbArgs.requestId == requestId) {
                    if (IRequestCallback.SbiCallbackArgs.statusIsOk(intent)) {
                        cm.getRoles(accountKey)
                    } else {
                        // A failed change is passed straight to onRolesLoaded, where the non-OK
                        // status leads to a toast.
                        onRolesLoaded(intent)
                    }
                }
            }
            "ROLES_LOADED" -> onRolesLoaded(intent)
        }
    }

    override fun onItemSelected(id: Int, isChecked: Boolean) {
        if (isChecked) selectedPersonsIds.add(id) else selectedPersonsIds.remove(id)
        setActionButtonState(isActive = selectedPersonsIds.isNotEmpty())
        // Every entry's flag is refreshed, but only the matching row is redrawn. For example, id 7
        // at index 2 triggers updateItemSelection(2). An id not in the current list redraws
        // nothing.
        updateSelectedStateInPersonList()

        val count = personsList.size
        for (i in 0 until count) {
            val person = personsList[i]
            if (person.id == id) {
                mView?.updateItemSelection(i)
                break
            }
        }
    }

    override fun showToast(toastText: String) {
        mView?.showToast(toastText)
    }

    override fun onActionButtonClick() {
        // Blocks a second request while one is in progress; the flag is cleared when the change
        // fails or ROLES_LOADED arrives.
        if (actionInProgress) return
        // Sends a snapshot of the selection as it is at click time. Later checks are not part of
        // this request.
        requestId = cm.changeRole(accountKey, roleId, null, selectedPersonsIds.toList(), null)
        mView?.setActionProgressBarVisibility(true)
        actionInProgress = true
    }

    override fun onBackButtonClick() {
        searchPersonsDelegate.onBackButtonClick()
    }

    override fun onSearchButtonClick() {
        searchPersonsDelegate.onSearchButtonClick()
    }

    override fun onSearchChanged(searchText: String) {
        searchPersonsDelegate.onSearchChanged(searchText)
    }


    override fun updatePersonsList(list: List<ContactsPersonEntry>) {
        personsList = list
        // Selection flags are set before the view gets the list, so rows render with the right
        // check state.
        updateSelectedStateInPersonList()
        mView?.updatePersonsList(list)
    }

    override fun setEmptyPageVisibilityForList(isVisible: Boolean) {
        mView?.setEmptyPageVisibilityForList(isVisible)
    }

    override fun setEmptyPageVisibilityForSearch(isVisible: Boolean) {
        mView?.setEmptyPageVisibilityForSearch(isVisible)
    }

    override fun setProgressBarState(isVisible: Boolean) {
        mView?.setProgressBarState(isVisible)
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        mView?.setPersonsListVisibility(isVisible)
    }

    override fun setSearchState() {
        mView?.setSearchState()
    }

    override fun setDefaultState() {
        mView?.setDefaultState()
    }

    override fun closeFragment() {
        mView?.closeFragment()
    }

    override fun hideKeyboard() {
        mView?.hideKeyboard()
    }

    private fun onRolesLoaded(intent: Intent) {
        // A ROLES_LOADED that arrives while no request is in progress is ignored.
        if (!actionInProgress) return
        // Cleared before the outcome is handled, so every result allows a new request.
        actionInProgress = false

        when {
            IRequestCallback.SbiCallbackArgs.statusIsOk(intent) -> {
                mView?.closeFragment()
            }
            IRequestCallback.SbiCallbackArgs.statusIsConnectionError(intent) -> {
                mView?.showToast(ResourceUtils.string(R.string.connection_error))
            }
            else -> {
                mView?.showToast(ResourceUtils.string(R.string.connection_error))
            }
        }

        // Runs after closeFragment as well, so the progress bar is hidden in every branch.
        mView?.setActionProgressBarVisibility(false)
    }

    private fun updateSelectedStateInPersonList() {
        for (p in personsList) {
            p.isSelected = selectedPersonsIds.contains(p.id)
        }
    }

    /**
     * With at least one selection the button is enabled and coloured primary. Otherwise it is
     * disabled and coloured bg_3.
     */
    private fun setActionButtonState(isActive: Boolean) {
        mView?.setEnabledActionButtonState(isActive)
        mView?.setActionButtonColor(
            if (isActive) ResourceUtils.getColor(R.color.primary)
            else ResourceUtils.getColor(R.color.bg_3)
        )
    }
}
