/*
 * Loads one account's recurring tasks through ConnectionManager and shows them in the view.
 * Results come back asynchronously as broadcast intents, and onIntentReceive replaces the cached
 * list from them. recurringTaskList is the only state kept here; swiped positions and touched ids
 * are resolved against it. Each server request starts the refresh indicator, and only a received
 * list stops it.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import android.content.Intent

import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.common.core.account.AccountKey

class RecurringTaskListPresenter(
    accountKey: AccountKey,
    private val cm: ConnectionManager,
    broadcaster: Broadcaster
):
    PresenterWithReceiver<RecurringTaskListView>(accountKey, broadcaster) {

    /**
     * Replaced wholesale by each broadcast. onItemSwiped indexes into it by position, so it must
     * stay in the same order as the list last passed to the view.
     */
    private var recurringTaskList = listOf<RecurringTaskEntry>()

    companion object {
        private const val TAG: String = "RecurringTaskListPresenter"
    }

    override fun getIntentFilterActions(): Array<String> {
        return arrayOf(
            "SBT_RECURRING_TASKS_LOADED",
            "SBT_RECURRING_TASK_UPDATED",
            "SBT_RECURRING_TASK_DELETED",
            "SBT_RECURRING_TASK_CREATED"
        )
    }

    override fun onViewReady(view: RecurringTaskListView) {
        super.onViewReady(view)
        refresh()
    }

    fun refresh() {
        mView?.startRefreshing()
        cm.getRecurringTasks(accountKey)
    }

    fun onNewRecurringTaskClicked() {
        mView?.openNewRecurringTaskFragment()
    }

    /**
     * A position outside the list is ignored through getOrNull.
     */
    fun onItemSwiped(position: Int) {
        recurringTaskList.getOrNull(position)?.apply {
            mView?.showDeleteDialog(id)
        }
    }

    /**
     * The matching entry is dropped and the rest are rebuilt with the last constructor argument
     * set to true. The view is updated at once, before the server answers. The delete request is
     * sent only for positive ids.
     */
    fun onDeleteConfirmed(deleteId: Long) {
        recurringTaskList = recurringTaskList
            .mapNotNull { if (deleteId == it.id) null else RecurringTaskEntry(it.id, it.name, it.rule, it.nextRunTime, it.state, it.taskParams, it.dueDate, true) }

        mView?.setRecurringTasks(recurringTaskList)
        mView?.setEmptyListVisibility(recurringTaskList.isEmpty())
        if (deleteId > 0) {
            mView?.startRefreshing()
            cm.deleteRecurringTask(accountKey, deleteId)
        }
    }

    fun onItemTouched(id: Long) {
        recurringTaskList.firstOrNull { it.id == id }?.let {
            mView?.openRecurringTaskFragment(id, it.rule, it.name, it.taskParams, it.state, it.dueDate)
        }
    }

    /**
     * The entry's state is changed in place before the request. The server's
     * SBT_RECURRING_TASK_UPDATED broadcast then replaces the whole list.
     */
    fun onItemSwitched(id: Long) {
        recurringTaskList.firstOrNull { it.id == id }?.let {
           // toggle the state between 0 and 1
           if (it.state == 0) {
               it.state = 1
           } else {
               it.state = 0
           }

            mView?.startRefreshing()
            // Only name and state are sent; the two null arguments are left for the server side.
            cm.updateRecurringTask(accountKey, id, it.name, null, it.state, null)
        }
    }

    /**
     * Intents that fail to unpack are ignored. All four actions are treated alike because each one
     * carries a full task list.
     */
    override fun onIntentReceive(intent: Intent) {
        var sbiCallbackArgsWithRecurringTasks = IRequestCallback.SbiCallbackArgs.unpackSelf(intent)
            ?: return

        when(intent.action) {
            "SBT_RECURRING_TASK_UPDATED",
            "SBT_RECURRING_TASKS_LOADED",
            "SBT_RECURRING_TASK_CREATED",
            "SBT_RECURRING_TASK_DELETED" -> {
                // Reassigning the local var smart-casts it, which makes recurringTasks reachable.
                // A payload without tasks ends handling here, so the refresh indicator keeps
                // spinning.
                sbiCallbackArgsWithRecurringTasks =
                    sbiCallbackArgsWithRecurringTasks as? IRequestCallback.SbiCallbackArgsWithRecurringTasks ?: return
                recurringTaskList =
                    RecurringTaskEntryMapper.map(sbiCallbackArgsWithRecurringTasks.recurringTasks)
                _L.d(TAG, "Received recurring tasks - ${recurringTaskList.size}}")
                mView?.setRecurringTasks(recurringTaskList)
                mView?.setEmptyListVisibility(recurringTaskList.isEmpty())
                mView?.stopRefreshing()
            }
        }
    }
}
