/*
 * Builds the task list presenters as ViewModels for the requested class. It passes each presenter
 * the constructor arguments it needs, and all of them share one lazily built interactor.
 */
package net.pellania.androidclient.newdesign.task_list.presenters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.factory.TaskListInteractorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.favorites.FavoriteItem
import net.pellania.androidclient.newdesign.task_list.private_list.SearchResultPresenter
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.ServiceDeskRepository
import net.pellania.common.core.account.AccountKey

class TaskListPresenterFactory @JvmOverloads constructor(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val launchMode: Int,
    private val inboxGroupId: Int?,
    private val sdRepository: ServiceDeskRepository,
    private val ac: AccountController,
    private val cm: ConnectionManager,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    private val syncRepository: SyncRepository,
    private val syncInteractor: SyncInteractor,
    taskListInteractorFactory: TaskListInteractorFactory,
    private val broadcaster: Broadcaster,
    private val projectId: Int? = null,
    private val onlyActiveTasks: Boolean = false,
    private val sortedByDueDate: Boolean = false,
    private val favorite: FavoriteItem? = null,
    private val showPinnedTasks: Boolean = false
) : ViewModelProvider.Factory {

    /**
     * The interactor is built on first use and reused by every presenter this factory creates.
     */
    private val taskListRepository by lazy { taskListInteractorFactory.create() }

    /**
     * The cast is unchecked because each branch builds an instance of the class that branch tested
     * for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // The branches are checked in order, so a request for any supertype of
            // TaskListPresenter, such as ViewModel itself, gets a plain TaskListPresenter.
            // FavoriteTaskListPresenter does not match here, because a TaskListPresenter is not
            // assignable to it.
            modelClass.isAssignableFrom(TaskListPresenter::class.java) -> {
                // Passes launchMode as the list type, along with the inbox group, project,
                // active-only, due-sort and pinned settings.
                TaskListPresenter(
                    taskListRepository, accountKey, cc, launchMode, inboxGroupId, sdRepository,
                    ac, syncRepository, broadcaster,
                    onlyActiveTasks, projectId, sortedByDueDate,
                    showPinnedTasks
                )
            }
            modelClass.isAssignableFrom(FavoriteTaskListPresenter::class.java) -> {
                // Passes no inbox group or project filters here. If favorite is null, this
                // presenter's refresh stores -1 as its request id.
                FavoriteTaskListPresenter(
                    accountKey, taskListRepository, cc, launchMode, sdRepository, cm, ac, favorite, syncRepository, broadcaster
                )
            }
            modelClass.isAssignableFrom(TaskListSwipePresenter::class.java) -> {
                TaskListSwipePresenter(taskListRepository, syncInteractor, taskCalculatorFactory)
            }
            modelClass.isAssignableFrom(SearchResultPresenter::class.java) -> {
                // Receives only the active-tasks flag.
                SearchResultPresenter(onlyActiveTasks)
            }
            else -> throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        } as T
    }
}
