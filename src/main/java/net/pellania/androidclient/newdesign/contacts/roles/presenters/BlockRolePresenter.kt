/*
 * Presenter for blocking a role. The hint shows the role's name in bold, looked up in the cache as
 * a person. The user picks exactly one person from the list supplied through a
 * SearchRolesPresenter. The action sends deleteRole with the role id and that person's id. A
 * successful delete reloads roles, and the resulting ROLES_LOADED, or a failed delete, ends the
 * busy state. The fragment then closes on OK or a toast is shown.
 */
package net.pellania.androidclient.newdesign.contacts.roles.presenters

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import net.pellania.androidclient.common.rich_text.span.BoldSpan
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.roles.EditRoleView
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchPersonsView
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchRolesPresenter
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class BlockRolePresenter(
    accountKey: AccountKey,
    private val roleId: Int,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    private val ac: AccountController,
    private val searchPersonsDelegate: SearchRolesPresenter,
    broadcaster: Broadcaster
) : PresenterWithReceiver<EditRoleView>(accountKey, broadcaster), EditRolePresenterContract,
    SearchPersonsView {

    /**
     * Single selected person id. The code treats 0 as no selection, which keeps the action button
     * disabled.
     */
    private var selectedUserId = 0
    private var actionInProgress = false

    private var personsList: List<ContactsPersonEntry> = emptyList()

    override fun onViewReady(view: EditRoleView) {
        super.onViewReady(view)
        searchPersonsDelegate.onViewReady(this)
        // Restores button and progress state from the fields before the cache lookup can end setup
        // early.
        setActionButtonState(isActive = selectedUserId != 0)
        view.setActionProgressBarVisibility(actionInProgress)
        // The role is looked up as a Person by roleId. If it is not cached, the fragment closes
        // and the hint, button and title texts are never set.
        val roleAsPerson = cc.getPerson(roleId)
        if (roleAsPerson == null) {
            view.closeFragment()
            return
        }
        val personStringBuilder = SpannableStringBuilder(roleAsPerson.name(accountKey, ac))
        // The span is set before anything is appended, so it covers only the name. For example, a
        // three-character name is bold over 0..3, and the appended words stay plain, because an
        // exclusive span does not grow with text added at its end.
        personStringBuilder.setSpan(
            BoldSpan(),
            0,
            personStringBuilder.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // append returns the same builder, so the hint is the bold name followed by a space and
        // the blocked text.
        val actionHintText = personStringBuilder
            .append(" ")
            .append(ResourceUtils.string(R.string.will_be_blocked))
        view.setActionHintText(actionHintText)
        view.setActionTextVisibility(isVisible = true)
        view.setActionButtonText(ResourceUtils.string(R.string.block_role))
        view.setTitleText(ResourceUtils.string(R.string.block))
    }

    override fun onViewCleared() {
        searchPersonsDelegate.onViewCleared()
        super.onViewCleared()
    }

    override fun getIntentFilterActions(): Array<String> =
        arrayOf("RESPONSE_ROLE_DELETED", "ROLES_LOADED")

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "RESPONSE_ROLE_DELETED" -> {
                // After a successful delete, roles are reloaded and the reload result decides
                // success or failure; a failed delete is shown at once.
                if (IRequestCallback.SbiCallbackArgs.statusIsOk(intent)) cm.getRoles(accountKey) else onRoleDeleted(intent)
            }
            "ROLES_LOADED" -> onRoleDeleted(intent)
        }
    }

    override fun onItemSelected(id: Int, isChecked: Boolean) {
        // Checking someone replaces the previous choice. Select 5 then 9 and the result is 9.
        // Unchecking 5 while 9 is selected leaves 9.
        if (isChecked) {
            selectedUserId = id
        } else if (selectedUserId == id) {
            selectedUserId = 0
        }
        setActionButtonState(isActive = selectedUserId != 0)
        // Re-marks the stored list so that exactly one entry shows as checked, then sends it to
        // the view again.
        updatePersonsList(personsList)
    }

    override fun onActionButtonClick() {
        // Blocks a second request while one is in progress; the flag is cleared when the delete
        // fails or ROLES_LOADED arrives.
        if (actionInProgress) return
        // The button's busy state is set only after the request is sent. The progress bar is then
        // shown.
        cm.deleteRole(accountKey, roleId, selectedUserId)
        actionInProgress = true
        mView?.setActionProgressBarVisibility(true)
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
        for (p in list) {
            // Only the entry whose id equals selectedUserId is checked. With 0, none is.
            p.isSelected = p.id == selectedUserId
        }
        personsList = list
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

    private fun onRoleDeleted(intent: Intent) {
        // A ROLES_LOADED with no delete in progress is ignored; otherwise any ROLES_LOADED clears
        // the busy state, even one that did not come from this delete.
        if (!actionInProgress) return
        // Cleared before the outcome is handled, so any result allows another attempt.
        actionInProgress = false

        when {
            IRequestCallback.SbiCallbackArgs.statusIsOk(intent) -> {
                mView?.closeFragment()
            }
            IRequestCallback.SbiCallbackArgs.statusIsConnectionError(intent) -> {
                showToast(ResourceUtils.string(R.string.connection_error))
            }
            else -> {
                showToast(ResourceUtils.string(R.string.connection_error))
            }
        }

        // Hidden after every outcome, including after the fragment is closed.
        mView?.setActionProgressBarVisibility(false)
    }

    override fun showToast(toastText: String) {
        mView?.showToast(toastText)
    }

    /**
     * With a selection the button is enabled and shown in dark_error. Otherwise it is disabled and
     * shown in bg_3.
     */
    private fun setActionButtonState(isActive: Boolean) {
        mView?.setEnabledActionButtonState(isActive)
        mView?.setActionButtonColor(
            if (isActive) ResourceUtils.getColor(R.color.dark_error)
            else ResourceUtils.getColor(R.color.bg_3)
        )
    }
}
