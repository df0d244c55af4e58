/*
 * Runs the account-disable screen. Each user action sets a State, shows blocking progress and
 * emits an owner id into one of two shared flows, which coroutines started in init handle one at a
 * time. The disable collector calls the repository, hides progress, and then logs out, asks for a
 * new admin, or shows an error. The rights collector updates the profile and, on success, retries
 * the disable with the remembered owner id. The action handlers and the collectors share state and
 * selectedOwnerId, so each handler sets state before it emits.
 */
package net.pellania.androidclient.newdesign.account_disable.domain

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableResult
import net.pellania.androidclient.newdesign.account_disable.data.UpdateProfileResult
import net.pellania.androidclient.newdesign.account_disable.presentation.AccountDisableView
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.AccountKey

class AccountDisablePresenter(
    internal val accountKey: AccountKey,
    internal val repository: AccountDisableRepository,
    private val appInteractor: AppInteractor
) : PresenterBase<AccountDisableView>() {

    /**
     * The disable collector reads this to choose between the rights dialog and the error, and
     * resets it to WAIT_FOR_ACTION after every attempt.
     */
    internal var state = State.WAIT_FOR_ACTION
    /**
     * Holds the owner id from a task-redirect disable that ended in LogicError, so that it can be
     * reused once admin rights have moved.
     */
    internal var selectedOwnerId: Int? = 0
    private val newOwnerAccountId = MutableSharedFlow<Int?>()
    private val newRightsOwnerId = MutableSharedFlow<Int>()

    init {
        viewModelScope.launch {
            // Because map runs inside collect, each emitted id finishes its repository call before
            // the next one starts.
            newOwnerAccountId.map { ownerId ->
                val result = repository.disableAccount(accountKey.userId, ownerId)
                hideProgress()
                // When the call completes, the account is logged out. A LogicError shows the
                // rights dialog only during a task redirect; every other outcome shows the error.
                if (result == AccountDisableResult.Completed) {
                    logout()
                } else if (result == AccountDisableResult.LogicError &&
                    state == State.DISABLING_ACC_WITH_TASK_REDIRECT
                ) {
                    selectedOwnerId = ownerId
                    mView?.showRedirectAdminRightsDialog()
                } else {
                    mView?.showAccountDisableFailedError()
                }
                state = State.WAIT_FOR_ACTION
            }.collect()
        }

        viewModelScope.launch {
            newRightsOwnerId.map { ownerId ->
                val result = repository.updateProfile(ownerId, 2357L)
                if (result == UpdateProfileResult.Completed) {
                    state = State.DISABLING_ACC_WITH_TASK_REDIRECT
                    // State is set back to task redirect first, so a second LogicError would open
                    // the rights dialog again.
                    disableAccount(selectedOwnerId)
                } else {
                    state = State.WAIT_FOR_ACTION
                    hideProgress()
                    mView?.showAccountDisableFailedError()
                }
            }.collect()
        }
    }

    fun onDeleteAccountButtonClicked() {
        // With exactly one cached employer, the user is asked to confirm deletion. Otherwise tasks
        // must first be handed to another owner.
        if (isLastEmployer()) {
            mView?.showConfirmDeleteAccountDialog()
        } else {
            mView?.showTransferTaskDialog()
        }
    }

    fun onTasksNewOwnerSelected(newOwnerID: Int) {
        state = State.DISABLING_ACC_WITH_TASK_REDIRECT
        showProgress()
        disableAccount(newOwnerID)
    }

    fun onRightsNewOwnerSelected(newOwnerID: Int) {
        state = State.REDIRECTING_RIGHTS
        showProgress()
        appointNewAdmin(newOwnerID)
    }

    fun onChooseNewAdminClicked() {
        mView?.showTransferRightsDialog()
    }

    fun onDisableCompanyAccountClicked() {
        state = State.DELETING_COMPANY_ACC
        showProgress()
        // A null owner means no task redirect. Because state is DELETING_COMPANY_ACC, a LogicError
        // here leads to the failure error.
        disableAccount(null)
    }

    internal fun disableAccount(newOwnerId: Int?) {
        viewModelScope.launch {
            newOwnerAccountId.emit(newOwnerId)
        }
    }

    private fun appointNewAdmin(newAdminId: Int) {
        viewModelScope.launch {
            newRightsOwnerId.emit(newAdminId)
        }
    }

    private fun isLastEmployer(): Boolean {
        return repository.getCachedEmployers().size == 1
    }

    internal fun logout() {
        appInteractor.logoutUser(accountKey, false)
    }

    private fun showProgress() {
        mView?.showBlockingProgress()
    }

    internal fun hideProgress() {
        mView?.hideBlockingProgress()
    }

    enum class State {
        WAIT_FOR_ACTION,
        DISABLING_ACC_WITH_TASK_REDIRECT,
        REDIRECTING_RIGHTS,
        DELETING_COMPANY_ACC
    }
}
