/*
 * Builds the entries of a task list from the cache and publishes them through a stream that
 * replays the latest list. calculateTaskList drops outdated requests, picks one of four build
 * paths from due-date sorting and form grouping, and pushes the result to taskListSubject. Each
 * build path first replaces mTaskListCalculator with a fresh one over cc, so the mapping reads the
 * current cache. For list type 6, unread announcements and pinned tasks go in front of the
 * ordinary ids. The remaining methods mark tasks read, record a change-category comment, and
 * broadcast or start a sync.
 */
package net.pellania.androidclient.newdesign.adapters.task_list

import android.content.Intent

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import net.pellania.androidclient.P
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.SyncHelper
import net.pellania.androidclient.helpers.TaskListCalculator
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListEntry
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListMapper
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment
import net.pellania.androidclient.service.CacheController

class TaskListRepository @JvmOverloads constructor(
        private val cc: CacheController,
        private val announcementsIsEnabled: Boolean = true
) {
    /**
     * Replaced at the start of every build by updateTaskListCalculator; delayTask, isInTaskList
     * and getTaskIdsByFormId use whatever instance the last build left.
     */
    private var mTaskListCalculator = TaskListCalculator(cc)
    /**
     * A subscriber that attaches after an emission gets the last list at once; before the first
     * emission it gets nothing.
     */
    private val taskListSubject = BehaviorSubject.create<List<TaskListEntry>>()

    val taskListObservable: Observable<List<TaskListEntry>>
        get() = taskListSubject

    fun calculateTaskList(listType: Int, isDueSorted: Boolean, onlyActiveTasks: Boolean,
                          requestId: Int? = null, privateListProjectId: Int? = null) {
        // If the cached list carries another __requestId, the response is outdated and nothing is
        // built or emitted.
        if (requestId != null) {
            val list = cc.getTaskListCC(listType)
            if (list.__requestId != requestId) return
        }

        val taskListEntries: List<TaskListEntry>?

        val groupForms = groupByForm(listType)

        // onlyActiveTasks becomes filter 1, otherwise 0. The two grouped paths pass no requestId
        // or privateListProjectId. Example: listType 6 with due sorting and grouping enabled takes
        // the first branch, but -6 with the same flags takes the second, because groupByForm only
        // accepts 6.
        if (isDueSorted && groupForms) {
            taskListEntries = getTaskListEntriesSortedByDueDateAndGroupedByForm(listType, if (onlyActiveTasks) 1 else 0)
        } else if (isDueSorted) {
            taskListEntries = getTaskListEntriesSortedByDueDate(listType, privateListProjectId, requestId,
                    if (onlyActiveTasks) 1 else 0)
        } else if (groupForms) {
            taskListEntries = getTaskListEntriesGroupedByForm(listType, if (onlyActiveTasks) 1 else 0)
        } else {
            taskListEntries = getTaskListEntries(listType, requestId, privateListProjectId,
                    if (onlyActiveTasks) 1 else 0)
        }

        // When the chosen path yields null, subscribers keep the previous list.
        if (taskListEntries != null)
            taskListSubject.onNext(taskListEntries)
    }

    fun delayTask(taskId: Int) {
        // The read broadcast is sent only when setTaskRead returns true. The comment with code 3
        // and the snackbar broadcast are sent either way.
        if (cc.setTaskRead(taskId, mTaskListCalculator.taskCalculator))
            Broadcaster.sendTaskRead(taskId, cc.userID)

        SyncHelper.addChangeCategoryComment(taskId, 3, mTaskListCalculator.taskCalculator)

        Broadcaster.sendShowSnackbarTaskHidden(taskId)
    }

    fun delayTasks(taskIds: List<Int>) {
        // The batch form sends no broadcasts and starts a sync for the user itself.
        cc.setTasksRead(taskIds, mTaskListCalculator.taskCalculator, false)
        SyncHelper.addChangeCategoryComments(
                taskIds, 3, mTaskListCalculator.taskCalculator, false)
        P.cm().startSync(cc.userID)
    }

    fun isInTaskList(taskId: Int, listType: Int, requestId: Int? = null): Boolean {
        return mTaskListCalculator.isInTaskList(listType, taskId, requestId)
    }

    fun scheduleTask(intent: Intent) {
        RemindMenuFragment.scheduleTask(intent, mTaskListCalculator.taskCalculator)
    }

    @JvmOverloads
    fun getTaskListEntries(listType: Int, requestId: Int? = null,
                           privateListProjectId: Int? = null, filter: Int = 0): List<TaskListEntry>? {
        // Also serves as the plain unsorted, ungrouped path of calculateTaskList. It returns null
        // when the calculator gives no id list.
        updateTaskListCalculator()

        val taskIds = getTaskIds(listType, privateListProjectId, requestId, filter)
        return taskIds?.let{ TaskListMapper.map(
                it, isInbox(listType),
                P.pm().isPinnedTaskGroupCollapsed, mTaskListCalculator.taskCalculator) }
    }

    private fun getTaskListEntriesGroupedByForm(listType: Int, filter: Int): List<TaskListEntry> {
        updateTaskListCalculator()

        return TaskListMapper.mapWithGroupedForms(getTaskIds(listType, null, null, filter),
                isInbox(listType), P.pm().isPinnedTaskGroupCollapsed, mTaskListCalculator.taskCalculator,
                announcementsIsEnabled)
    }

    /**
     * The calculator gets -6 converted to 6, while isInbox sees the original type, so only 6 gets
     * extra ids. Inserting at index 0 gives the order announcements, pinned tasks, regular ids.
     */
    private fun getTaskIds(listType: Int, privateListProjectId: Int?, requestId: Int?, filter: Int): List<Int>? {
        val tasks = mTaskListCalculator.getTaskIds(convertFromLocalListType(listType), privateListProjectId, requestId, filter)

        return tasks?.apply { addAll(0, getAdditionalTasksIfInbox(listType)) }
    }

    private fun getTaskListEntriesSortedByDueDate(
            listType: Int,
            privateListProjectId: Int?,
            requestId: Int?,
            filter: Int): List<TaskListEntry> {

        updateTaskListCalculator()

        // The extra inbox ids go to the mapper as a separate list instead of being inserted into
        // tasks.
        val tasks = mTaskListCalculator.getTaskIdsSortedByDueDate(convertFromLocalListType(listType),
                privateListProjectId, requestId, filter)

        return TaskListMapper.mapWithDueDate(
                tasks,
                getAdditionalTasksIfInbox(listType),
                isInbox(listType),
                P.pm().isPinnedTaskGroupCollapsed,
                mTaskListCalculator.taskCalculator
        )
    }

    private fun getTaskListEntriesSortedByDueDateAndGroupedByForm(listType: Int, filter: Int): List<TaskListEntry>? {
        updateTaskListCalculator()

        return TaskListMapper.mapWithDueDateAndGroupedForms(
                mTaskListCalculator.getTaskIdsSortedByDueDate(convertFromLocalListType(listType), null, null, filter),
                getAdditionalTasksIfInbox(listType),
                isInbox(listType),
                P.pm().isPinnedTaskGroupCollapsed,
                mTaskListCalculator.taskCalculator
        )
    }

    private fun getAdditionalTasksIfInbox(listType: Int): List<Int> {
        if (isInbox(listType)) {
            val addedTasks = ArrayList<Int>()

            // Announcements are added only while the calculator reports a new one; pinned tasks
            // always follow for type 6.
            if (mTaskListCalculator.isThereNewAnnouncement)
                addedTasks.addAll(unreadAnnouncementsIds)

            addedTasks.addAll(pinnedTasksIds)

            return addedTasks;
        }

        return emptyList()
    }

    val pinnedTasksIds: List<Int>
        get() = mTaskListCalculator.getTaskIds(7)

    private val unreadAnnouncementsIds: List<Int>
        get() {
            // An announcement counts as unread when another user created it and its last read note
            // id is 0.
            val announcements = mTaskListCalculator.getTaskIds(5)

            val unreadAnnouncements = ArrayList<Int>()
            for (id in announcements) {
                val taskCalculator = mTaskListCalculator.taskCalculator
                if (taskCalculator.getCreatorId(id) != cc.userID
                        && taskCalculator.getLastReadNoteId(id) == 0)
                    unreadAnnouncements.add(id)
            }
            return unreadAnnouncements
        }

    fun getTaskIdsByFormId(listType: Int, formId: Long): List<Int> {
        // Neither refreshes the calculator nor converts -6, so the result reflects the last
        // build's cache.
        val tasksIds = mTaskListCalculator.getTaskIds(listType)

        return ArrayList<Int>().apply {
            for (id in tasksIds) {
                val taskCalculator = mTaskListCalculator.taskCalculator

                // Tasks without a form are skipped; of the rest, only those whose form id equals
                // formId are kept.
                if (!taskCalculator.hasForm(id)) continue

                val formData = mTaskListCalculator.taskCalculator.getForm(id)
                if (formData != null && formData.id == formId) add(id)
            }
        }
    }

    private fun updateTaskListCalculator() {
        mTaskListCalculator = TaskListCalculator(cc)
    }

    private fun groupByForm(listType: Int): Boolean {
        // Form grouping applies only to list type 6, and only when the current user's profile
        // enables it.
        return listType == 6 &&
                Profile.groupFormsInInbox(
                        P.ac().getUserProfile(cc.userID))
    }

    // The local list type -6 is loaded as the inbox list (6)
    private fun convertFromLocalListType(listType: Int): Int {
        // Example: -6 becomes 6, while any other value, such as 5, passes through unchanged.
        var listType = listType

        if (listType == -6)
            listType = 6

        return listType
    }

    private fun isInbox(listType: Int): Boolean {
        return listType == 6
    }
}
