/*
 * Builds TaskMenuPresenter instances for the AndroidX ViewModelProvider, holding every constructor
 * argument until create is called and passing each one through unchanged. A requested class that
 * TaskMenuPresenter cannot be assigned to is rejected with an UnsupportedOperationException naming
 * that class.
 */
package net.pellania.androidclient.newdesign.task_menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.WorkflowCalculator
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * A ViewModelProvider reuses a ViewModel already in its store, so these values reach a presenter
 * only when a new one is actually created.
 */
class TaskMenuPresenterFactory(
        private val accountKey: AccountKey,
        private val cc: CacheController,
        private val taskId: Long,
        private val showAllChangesState: Boolean,
        private val parentUid: String,
        private val taskCalculatorFactory: TaskCalculatorFactory,
        private val syncInteractor: SyncInteractor,
        private val broadcaster: Broadcaster,
        private val ac: AccountController,
        private val workflowCalculator: WorkflowCalculator,
        private val formDataCalculatorFactory: FormDataCalculatorFactory
        ) : ViewModelProvider.Factory {

    /**
     * The unchecked cast to T holds because the check below passes only when T is
     * TaskMenuPresenter or one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TaskMenuPresenter::class.java)) {
            return TaskMenuPresenter(
                    accountKey = accountKey,
                    cc = cc,
                    taskId = taskId,
                    showAllChangesState = showAllChangesState,
                    parentUid = parentUid,
                    taskCalculatorFactory = taskCalculatorFactory,
                    syncInteractor = syncInteractor,
                    broadcaster = broadcaster,
                    ac = ac,
                    workflowCalculator = workflowCalculator,
                    formDataCalculatorFactory = formDataCalculatorFactory) as T
        }

        // Reached for any other ViewModel class; the message carries only the simple class name.
        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}
