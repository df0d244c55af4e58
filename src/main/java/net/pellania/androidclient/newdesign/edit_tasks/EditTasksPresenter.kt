/*
 * Drives a screen for acting on several tasks at once: completing, delaying, reminding, pinning,
 * unpinning, reassigning and moving them between projects. The checked entries live in
 * checkedEntities, keyed by entry uId, and every action resolves them to a set of task ids through
 * getCheckedTaskIds. Task lists arrive from TaskListInteractor's observable into setEntries, which
 * marks each Checkable entry from that map before handing the list to the view. Reminder and
 * project choices come back as broadcasts handled in onIntentReceive, which applies the change
 * through SyncInteractor and closes the screen.
 */
package net.pellania.androidclient.newdesign.edit_tasks

import android.content.Intent
import net.pellania.androidclient.data.TaskChangeParams
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ProjectHelper
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.helpers.TaskHelper
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListInteractor
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.task_list.Checkable
import net.pellania.androidclient.ui.task_list.CheckableGroup
import net.pellania.androidclient.ui.task_list.CheckableTask
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.common.core.account.AccountKey

class EditTasksPresenter(
    accountKey: AccountKey,
    selectedEntryUid: Long,
    selectedIsGroup: Boolean,
    selectedTaskId: Long,
    selectedTaskIds: List<Long>,
    private val listType: Int,
    private val inboxGroupId: Int?,
    private val dueSortedState: Boolean,
    private val onlyActiveTasks: Boolean,
    private val showPinnedTasks: Boolean,
    private val taskListInteractor: TaskListInteractor,
    private val cc: CacheController,
    private val tc: TaskCalculator,
    private val ac: AccountController,
    private val syncInteractor: SyncInteractor,
    broadcaster: Broadcaster
) : PresenterWithReceiver<EditTasksView>(accountKey, broadcaster) {

    /**
     * Guards scrollToInitPosition so it runs only for the first list set in the adapter, not for
     * later recalculations.
     */
    private var initScrollIsHappened = false
    /**
     * Latest list from the interactor, kept so onViewReady can show it if it arrived before a view
     * was attached.
     */
    private var taskListEntries: List<TaskListEntry> = emptyList()

    /**
     * Keyed by entry uId, so checking the same entry twice keeps one value and unchecking an
     * unknown uId does nothing.
     */
    private val checkedEntities = HashMap<Long, Checkable>()

    init {
        // Subscribed before updateData asks for a list, so a list produced by that request can
        // reach setEntries.
        addDisposable(taskListInteractor.taskListObservable.subscribe(::setEntries))
        // The entry the screen was opened for starts checked: a group carries its selectedTaskIds,
        // a single task carries selectedTaskId.
        if (selectedIsGroup) {
            checkedEntities[selectedEntryUid] = object : CheckableGroup {
                override val uId = selectedEntryUid
                override var checkableState = Checkable.CheckableState.CHECKED
                override val taskIds = selectedTaskIds
            }
        } else {
            checkedEntities[selectedEntryUid] = object : CheckableTask {
                override val uId = selectedEntryUid
                override var checkableState = Checkable.CheckableState.CHECKED
                override val taskId = selectedTaskId
            }
        }
        // onViewReady repeats this count, so the view shows it even if none is attached yet.
        updateCheckedCount()
        updateData()
    }

    override fun getIntentFilterActions(): Array<String> {
        return arrayOf("TASK_REMIND_VALUE_SELECTED", "PROJECT_SELECTION_CHANGED")
    }

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "TASK_REMIND_VALUE_SELECTED" -> {
                // Every checked task gets the same date and time read from the broadcast.
                syncInteractor.scheduleTasks(
                    getCheckedTaskIds().toList(),
                    RemindMenuFragment.getScheduleDateTime(intent),
                    tc
                )
                mView?.closeFragment()
            }

            "PROJECT_SELECTION_CHANGED" -> {
                val selectedByAllParentList =
                    ProjectSelectionFragmentNd.getSelectionResult(intent)
                val partSelectedParentList =
                    ProjectSelectionFragmentNd.getPartSelectionResult(intent)

                // Union of fully and partly selected projects; it decides what is kept, while only
                // the fully selected ones are added.
                val selectedProjectIds = mutableSetOf<Int>().apply {
                    addAll(selectedByAllParentList)
                    addAll(partSelectedParentList)
                }

                val list = ArrayList<TaskChangeParams>()
                val selectedTaskIds = getCheckedTaskIds()
                for (taskId in selectedTaskIds) {
                    val parentList =
                        ProjectHelper.excludeFormsAndDescendants(
                            tc.getProjectIds(taskId),
                            cc
                        )

                    // Example: a task in projects {3, 5}, fully selected {3, 7}, partly selected
                    // {5} gives added {7} and deleted {}, so a partly selected project stays on
                    // tasks that have it but is not added to those that lack it.
                    val addedParentList = selectedByAllParentList.minus(parentList)
                    val deletedParentList = parentList.minus(selectedProjectIds)

                    // Tasks whose projects do not change produce no params, and no call is made
                    // when no task changes.
                    if (addedParentList.isNotEmpty() || deletedParentList.isNotEmpty()) {
                        val taskChangeCommentsParams =
                            syncInteractor.buildTaskChangeProjectsParams(
                                taskId,
                                addedParentList,
                                deletedParentList,
                                tc
                            )
                        list.add(taskChangeCommentsParams)
                    }
                }
                if (list.isNotEmpty()) {
                    syncInteractor.addChangeProjectsComments(list, tc)
                }
                // The screen closes even when nothing was changed.
                mView?.closeFragment()
            }
        }
    }

    override fun onViewReady(view: EditTasksView) {
        super.onViewReady(view)
        // Pushes any list received before the view attached, then refreshes count and buttons for
        // the current selection.
        view.updateTaskEntries(taskListEntries)
        updateCheckedCount()
        updateMenuItemsVisibility()
    }

    fun onAssigneeSelected(assigneeId: Int) {
        // An id of 0 is ignored, and an id with no cached person shows no dialog.
        if (assigneeId == 0) return
        cc.getPerson(assigneeId)?.let {
            mView?.showConfirmNewAssigneeDialog(
                assigneeId, getCheckedTaskIds().size, it.name(accountKey, ac)
            )
        }
    }

    fun onAssigneeConfirmed(assigneeId: Int) {
        syncInteractor.assignTo(assigneeId, getCheckedTaskIds().toList(), tc)
        mView?.closeFragment()
    }

    fun onBackPressed() {
        closeFragment()
    }

    fun onDelayButtonClick(): Boolean {
        // Every button handler returns true, including this early exit when nothing is checked and
        // no action runs.
        if (checkedEntities.isEmpty()) return true
        taskListInteractor.delayTasks(getCheckedTaskIds().toList())
        mView?.closeFragment()
        return true
    }

    fun onRemindButtonClick(): Boolean {
        if (checkedEntities.isEmpty()) return true
        mView?.showRemindDateTimePicker(uid)
        return true
    }

    fun onFinishTaskButtonClick(): Boolean {
        if (checkedEntities.isEmpty()) return true
        syncInteractor.completeTasks(getCheckedTaskIds().toList(), tc)
        mView?.closeFragment()
        return true
    }

    fun onPinTaskButtonClick(): Boolean {
        if (checkedEntities.isEmpty()) return true
        // category 2 is used for pinning
        syncInteractor.addChangeCategoryComments(
            getCheckedTaskIds().toList(),
            2,
            tc
        )
        mView?.closeFragment()
        return true
    }

    fun onUnpinButtonClick(): Boolean {
        if (checkedEntities.isEmpty()) return true
        // category 1 is used for unpinning
        syncInteractor.addChangeCategoryComments(getCheckedTaskIds().toList(), 1, tc)
        mView?.closeFragment()
        return true
    }

    fun onListsButtonClick(): Boolean {
        if (checkedEntities.isEmpty()) return true
        // Counts, per project, how many checked tasks belong to it after forms and their
        // descendants are excluded.
        val projectIdsCountMap = HashMap<Int, Int>()
        val checkedTaskIds = getCheckedTaskIds()

        for (taskId in checkedTaskIds) {
            for (projectId in ProjectHelper.excludeFormsAndDescendants(tc.getProjectIds(taskId), cc)) {
                val count = projectIdsCountMap[projectId] ?: 0
                projectIdsCountMap[projectId] = (count + 1)
            }
        }

        val selectedTaskIds = ArrayList<Int>()
        val partSelectedTaskIds = ArrayList<Int>()

        // A project found on every checked task is fully selected, otherwise partly selected; for
        // example tasks in {1, 2} and {1} give 1 fully and 2 partly. Despite their names, both
        // lists hold project ids.
        for (entry in projectIdsCountMap) {
            if (entry.value == checkedTaskIds.size) {
                selectedTaskIds.add(entry.key)
            } else {
                partSelectedTaskIds.add(entry.key)
            }
        }

        mView?.openListsFragment(uid, selectedTaskIds, partSelectedTaskIds)
        return true
    }

    fun onChangeAssigneeButtonClick(): Boolean {
        if (checkedEntities.isEmpty()) return true
        mView?.openAssignPersonFragment()
        return true
    }

    fun onItemsSetInAdapter() {
        if (!initScrollIsHappened) {
            mView?.scrollToInitPosition()
            initScrollIsHappened = true
        }
    }

    /**
     * Mutates the check state of each entry in place before storing the list and passing it to the
     * view.
     */
    private fun setEntries(entries: List<TaskListEntry>) {
        for (entry in entries) {
            if (entry is Checkable) {
                entry.checkableState = if (checkedEntities.containsKey(entry.uId)) {
                    Checkable.CheckableState.CHECKED
                } else {
                    Checkable.CheckableState.UNCHECKED
                }
            }
        }
        taskListEntries = entries
        mView?.updateTaskEntries(entries)
    }

    /**
     * A HashSet, so a task reached through both a checked group and a checked task is counted
     * once.
     */
    private fun getCheckedTaskIds(): Set<Long> {
        val taskIds = HashSet<Long>()
        for (checkable in checkedEntities.values) {
            if (checkable is CheckableTask) {
                taskIds.add(checkable.taskId)
            } else if (checkable is CheckableGroup) {
                taskIds.addAll(checkable.taskIds)
            }
        }
        return taskIds
    }

    private fun updateMenuItemsVisibility() {
        val checkedTaskIds = getCheckedTaskIds()
        // Each flag starts true only when nothing is checked, and is otherwise set to true by at
        // least one checked task that qualifies.
        var finishButtonVisibility = checkedTaskIds.isEmpty()
        var pinButtonVisibility = checkedTaskIds.isEmpty()
        var unpinButtonVisibility = checkedTaskIds.isEmpty()
        // Pinned tasks come only from getPinnedTasks, so for other list types every checked task
        // counts as unpinned.
        val pinnedEntries = getPinnedTasks(listType).map { it.taskId }.toSet()
        for (taskID in getCheckedTaskIds()) {
            if (TaskHelper.currentUserCanClose(taskID, tc)) finishButtonVisibility = true
            if (pinnedEntries.contains(taskID)) {
                unpinButtonVisibility = true
            } else {
                pinButtonVisibility = true
            }
        }
        mView?.setFinishTasksButtonVisibility(finishButtonVisibility)
        mView?.setPinTaskButtonVisibility(pinButtonVisibility)
        mView?.setUnpinTaskButtonVisibility(unpinButtonVisibility)
    }

    private fun updateData() {
        taskListInteractor.calculateTaskList(
            listType = listType,
            inboxGroupId = inboxGroupId,
            isDueSorted = dueSortedState,
            onlyActiveTasks = onlyActiveTasks,
            showPinnedTasks = showPinnedTasks
        )
    }

    private fun closeFragment() {
        mView?.closeFragment()
    }

    /**
     * After the map changes, updateData recalculates the list, and setEntries then applies the new
     * check states to it.
     */
    fun onEntryCheckedStateChanged(checkable: Checkable, isChecked: Boolean) {
        if (isChecked) {
            checkedEntities[checkable.uId] = checkable
        } else {
            checkedEntities.remove(checkable.uId)
        }
        updateCheckedCount()
        updateMenuItemsVisibility()
        updateData()
    }

    private fun updateCheckedCount() {
        mView?.setCheckedCount(getCheckedTaskIds().size)
    }

    // only list type 6 has pinned tasks
    private fun getPinnedTasks(from: Int): List<TaskListEntry.PinnedTask> {
        return if (from == 6) taskListInteractor.getPinnedTasks() else emptyList()
    }

}
