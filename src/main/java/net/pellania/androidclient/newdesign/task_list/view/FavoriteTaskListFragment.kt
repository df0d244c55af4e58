/*
 * Runs the task list screen for a saved favorite. It builds a TaskListPresenterFactory from
 * fragment arguments plus objects taken from the app and user components, and decodes the favorite
 * from its hash argument. The presenter is obtained through ViewModelProvider, so a recreated
 * fragment reuses the existing instance and the factory is used only when none exists yet.
 */
package net.pellania.androidclient.newdesign.task_list.view

import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.newdesign.favorites.FavoriteMapper
import net.pellania.androidclient.newdesign.task_list.presenters.FavoriteTaskListPresenter
import net.pellania.androidclient.newdesign.task_list.presenters.TaskListPresenterFactory
import net.pellania.androidclient.userComponent

class FavoriteTaskListFragment : TaskListFragment() {

    /**
     * Empty override, so nothing runs on user entry for this list.
     */
    override fun onUserEnter() {}

    override fun getPresenterFactory(): TaskListPresenterFactory {
        // getInt returns 0 when the key is absent.
        val inboxId = requireArguments().getInt("INBOX_GROUP_ID_KEY")
        val accountKey = accountKey
        val cacheController = cc()
        val listType = requireArguments().getInt("TASK_LIST_TYPE_KEY")
        // An id of 0, whether stored or missing, becomes null, meaning no top parent task.
        val topParentTaskId = if (inboxId == 0) null else inboxId
        val repository = userComponent().serviceDeskRepository()
        val accountController = appComponent().ac()
        val connectionManager = appComponent().cm()
        val taskCalculatorFactory = userComponent().taskCalculatorFactory()
        val syncRepository = userComponent().syncRepository()
        // The hash argument is required; a missing key throws here.
        val favoriteHash = requireArguments().getString("FAVORITE_HASH_KEY")!!
        val favoriteItem =
            FavoriteMapper.toFavorite("", favoriteHash, cc())
        val taskListInteractorFactory = userComponent().taskListInteractorFactory()
        val syncInteractor = userComponent().syncInteractor()
        val broadcaster = appComponent().broadcaster()

        return TaskListPresenterFactory(
            accountKey = accountKey,
            cc = cacheController,
            launchMode = listType,
            inboxGroupId = topParentTaskId,
            sdRepository = repository,
            ac = accountController,
            cm = connectionManager,
            taskCalculatorFactory = taskCalculatorFactory,
            syncRepository = syncRepository,
            syncInteractor = syncInteractor,
            taskListInteractorFactory = taskListInteractorFactory,
            broadcaster = broadcaster,
            favorite = favoriteItem
        )
    }

    /**
     * Returns a FavoriteTaskListPresenter scoped to this fragment's ViewModel store.
     */
    override fun getTaskListPresenter(factory: TaskListPresenterFactory): FavoriteTaskListPresenter =
        ViewModelProvider(this, factory).get(FavoriteTaskListPresenter::class.java)
}
