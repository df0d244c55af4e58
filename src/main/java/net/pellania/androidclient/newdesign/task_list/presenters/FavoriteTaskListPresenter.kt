/*
 * Presents a task list backed by a saved favorite. It sends a register, relevance-search or plain
 * search request that matches the favorite's subtype and keeps the returned request id. Later it
 * compares that id with the cached list to decide whether to reload.
 */
package net.pellania.androidclient.newdesign.task_list.presenters

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.NetworkHelper
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListInteractor
import net.pellania.androidclient.newdesign.favorites.FavoriteItem
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.ServiceDeskRepository
import net.pellania.common.core.account.AccountKey

/**
 * Passes null as the parent's inbox group id, and takes the account key first even though the
 * parent takes the interactor first.
 */
class FavoriteTaskListPresenter(
    accountKey: AccountKey,
    taskListInteractor: TaskListInteractor,
    cc: CacheController,
    listType: Int,
    sdRepo: ServiceDeskRepository?,
    private val cm: ConnectionManager,
    ac: AccountController,
    private val favorite: FavoriteItem? = null,
    syncRepository: SyncRepository,
    broadcaster: Broadcaster
) : TaskListPresenter(
    taskListInteractor,
    accountKey,
    cc,
    listType,
    null,
    sdRepo,
    ac,
    syncRepository,
    broadcaster
) {
    override fun onRefreshIfObsolete() {
        val taskList = cc.getTaskList(listType)
        // Requires the cache to hold a list for listType, or the non-null assertion throws.
        val i = taskList!!.__requestId
        // For example, a stored id of 7 and a cached id of 5 trigger a refresh, and so does a null
        // stored id before any request.
        if (requestId == null || i != requestId) {
            mView?.showRefreshing()
            onRefresh()
        }
    }

    override fun refresh(loadMore: Boolean) {
        // Each request returns an id, and that id is kept for later comparison. A null favorite,
        // or a subtype not matched here, stores -1.
        requestId = when (favorite) {
            is FavoriteItem.Register -> {
                cm.getFormsRegister(accountKey, favorite.registerRequestParams)
            }
            is FavoriteItem.RelevanceSearch -> {
                cm.relevanceSearch(accountKey, favorite.taskListRequestParams)
            }
            is FavoriteItem.Search -> {
                NetworkHelper.getTaskList(accountKey, favorite.taskListRequestParams, cm)
            }
            else -> -1
        }
    }
}
