package net.pellania.androidclient.newdesign.recurring_tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class RecurringTaskListPresenterFactory(
    private val accountKey: AccountKey,
    private val cm: ConnectionManager,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    /**
     * Builds only RecurringTaskListPresenter for the account, with the connection manager and the
     * broadcaster it listens on; any other requested class throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RecurringTaskListPresenter::class.java)) {
            return RecurringTaskListPresenter(accountKey, cm, broadcaster) as T
        }
        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}
