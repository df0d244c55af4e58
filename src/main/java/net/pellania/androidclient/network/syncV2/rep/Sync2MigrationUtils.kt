/*
 * Trims a fixed set of task lists for sync v2. Each id is looked up in the local store. A found
 * list is rebuilt as a new TaskList, trimmed by TaskListHelper and then written back through
 * updateSync2TaskList.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.TaskList
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.helpers.TaskListHelper

object Sync2MigrationUtils {

    private const val TAG = "Sync2MigrationUtils"
    @JvmStatic
    fun trimAllTaskLists(taskLocalStore: TaskLocalStore, tc: TaskCalculator, tlcFactory: TaskListCalculatorFactory) {
        _L.d(TAG, "trimAllTaskLists")
        // Ids of the static task lists that are trimmed for sync v2
        val taskListIds = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -2, -3, -4)

        for (taskListId in taskListIds) {
            // A null result means no list is stored for that id, so that id is skipped without
            // error.
            taskLocalStore.getTaskList(taskListId)?.let { taskList ->
                val tl = TaskList(taskList, false)
                TaskListHelper.trimTaskListForSync2(tl, tc)
                taskLocalStore.updateSync2TaskList(tl, tc, tlcFactory);
            }
        }
    }
}
