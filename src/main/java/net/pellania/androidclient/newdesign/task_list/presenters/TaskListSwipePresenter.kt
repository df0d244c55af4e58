/*
 * Turns swipe gestures on task list rows into task actions: opening the schedule dialog, changing
 * the task's category through the sync interactor, or delaying the task. Rows are resolved by
 * adapter position against a cached copy of the latest list from
 * taskListInteractor.taskListObservable, and rows that are not task entries are ignored. Incoming
 * intents for a selected remind value are passed on for scheduling only when they are addressed to
 * the attached view.
 */
package net.pellania.androidclient.newdesign.task_list.presenters

import android.content.Intent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListInteractor
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.task_list.SwipeContract
import net.pellania.androidclient.ui.task_list.TaskListEntry

class TaskListSwipePresenter(
    private val taskListInteractor: TaskListInteractor,
    private val syncInteractor: SyncInteractor,
    taskCalculatorFactory: TaskCalculatorFactory
): PresenterBase<SwipeContract.View>(), SwipeContract.Presenter {

    /**
     * Replaced whole on each emission, so positions must refer to the list the adapter currently
     * shows; before the first emission it is empty and any swipe index throws.
     */
    private var mTaskListEntries: List<TaskListEntry> = arrayListOf()
    private val mTaskCalculator: TaskCalculator = taskCalculatorFactory.create()

    init {
        // Keeps the cache in sync and hands the subscription to addDisposable.
        addDisposable(taskListInteractor.taskListObservable
            .doOnNext { mTaskListEntries = it }
            .subscribe()
        )
    }

    override fun onItemSwipeToRemind(position: Int) {
        val entry = mTaskListEntries[position]
        if (!entry.isTaskEntry) {
            return
        }
        mView?.openScheduleTaskDialogFragment(entry.id)
        // Nothing is removed on this swipe, so the row at the same position is refreshed.
        mView?.notifyItemChanged(position)
    }

    override fun onItemSwipeToPin(position: Int) {
        val entry = mTaskListEntries[position]
        if (!entry.isTaskEntry) {
            return
        }
        // Pin passes category 2 and unpin passes 1, both with the same calculator.
        syncInteractor.addChangeCategoryComment(entry.id, 2, mTaskCalculator)
    }

    override fun onItemSwipeToUnpin(position: Int) {
        val entry = mTaskListEntries[position]
        if (!entry.isTaskEntry) {
            return
        }
        syncInteractor.addChangeCategoryComment(entry.id, 1, mTaskCalculator)
    }

    override fun onItemSwipeToRight(position: Int) {
        val entry = mTaskListEntries[position]
        if (!entry.isTaskEntry) {
            return
        }
        taskListInteractor.delayTask(entry.id)
    }

    override fun onIntentReceive(intent: Intent) {
        when(intent.action) {
            "TASK_REMIND_VALUE_SELECTED" -> {
                _L.d(TAG, "onIntentReceive, GOT_SYNC")
                // The null check comes first, so the non-null assertion cannot fail here; the
                // intent is used only if its recipient matches this view's id.
                if (mView != null && Broadcaster.isIntendedRecipient(intent, mView!!.getUId())) {
                    taskListInteractor.scheduleTask(intent)
                }
            }
        }
    }

    companion object {
        const val TAG = "SwipePresenter"
    }
}
