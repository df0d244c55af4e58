package net.pellania.androidclient.helpers

import net.pellania.androidclient.data.TaskList

/**
 * Rules on cached task lists: the local list type of a list the server describes by its
 * parameters, and the form in which a list is stored for sync v2.
 */
object TaskListHelper {

    /**
     * Local list type of a list given by the server's parameters. The "all tasks" list (3) stands
     * for the Finished list (-3) when it holds only closed tasks and for the Active list (-2) when
     * it holds only active ones (activity state 1); the person list (4) of the user's own tasks
     * is the For me list (-4). Every other type is kept.
     */
    @JvmStatic
    fun getTaskListType(type: Int, activityState: Int, onlyClosed: Boolean, personState: Int, personId: Int, userId: Int): Int {
        if (type == 3) {
            if (onlyClosed) return -3
            if (activityState == 1) return -2
        }
        if (type == 4 && personId != 0 && personId == userId && personState != 0) return -4
        return type
    }

    /**
     * Sync v2 keeps only task ids in a list: ids of tasks that are deleted locally and repeated
     * ids are dropped, and the groups keep their captions.
     */
    @JvmStatic
    fun trimTaskListForSync2(taskList: TaskList, tc: TaskCalculator) {
        val groups = taskList.groups ?: return
        synchronized(groups) {
            val seen = HashSet<Long>()
            for (group in groups) {
                if (group == null) continue
                val ids = ArrayList<Long>(group.tasksList.size)
                for (id in group.tasksList) {
                    if (id == null || tc.isDeleted(id) || !seen.add(id)) continue
                    ids.add(id)
                }
                group.tasksList = ids
            }
        }
    }
}
