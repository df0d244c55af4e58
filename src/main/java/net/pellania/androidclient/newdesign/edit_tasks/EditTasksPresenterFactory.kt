/*
 * Builds EditTasksPresenter instances for the ViewModel framework from the selection and list
 * settings it is given. Each create call makes a new TaskCalculator for the account's user, while
 * the TaskListInteractor is made once, on first use, and shared by every presenter this factory
 * creates.
 */
package net.pellania.androidclient.newdesign.edit_tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.factory.TaskListInteractorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListInteractor
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class EditTasksPresenterFactory(
    private val accountKey: AccountKey,
    private val selectedEntryUid: Long,
    private val selectedIsGroup: Boolean,
    private val selectedTaskId: Long,
    private val selectedTaskIds: List<Long>,
    private val listType: Int,
    private val inboxGroupId: Int?,
    private val dueSortedState: Boolean,
    private val onlyActiveTasks: Boolean,
    private val showPinnedTasks: Boolean,
    private val cc: CacheController,
    private val ac: AccountController,
    private val syncInteractor: SyncInteractor,
    taskListInteractorFactory: TaskListInteractorFactory,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    /**
     * Lazy, so the interactor factory runs only when a presenter is first created, and at most
     * once per factory.
     */
    private val taskListRepository: TaskListInteractor by lazy {
        taskListInteractorFactory.create()
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that EditTasksPresenter can be assigned to gets a presenter; the cast to T is
        // unchecked.
        return if (modelClass.isAssignableFrom(EditTasksPresenter::class.java)) {
            EditTasksPresenter(
                accountKey,
                selectedEntryUid,
                selectedIsGroup,
                selectedTaskId,
                selectedTaskIds,
                listType,
                inboxGroupId,
                dueSortedState,
                onlyActiveTasks,
                showPinnedTasks,
                taskListRepository,
                cc,
                TaskCalculator(accountKey.userId, cc, ac),
                ac,
                syncInteractor,
                broadcaster
            ) as T
        } else {
            // Every other requested class fails here instead of returning a presenter.
            throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        }
    }
}
