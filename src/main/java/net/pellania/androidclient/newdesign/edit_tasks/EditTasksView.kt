/*
 * Lists the screen operations EditTasksPresenter calls: showing the check count and task list,
 * toggling the finish, pin and unpin buttons, opening the remind, lists and assignee screens,
 * confirming a new assignee, scrolling and closing.
 */
package net.pellania.androidclient.newdesign.edit_tasks

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.ui.task_list.TaskListEntry

interface EditTasksView: MvpContract.View {

    fun showRemindDateTimePicker(uid: String)

    /**
     * Receives the presenter's uid together with project ids that every checked task has, and
     * those that only some checked tasks have.
     */
    fun openListsFragment(
        uid: String,
        selectedProjectsIds: ArrayList<Int>,
        partSelectedProjectsIds: ArrayList<Int>
    )

    fun openAssignPersonFragment()

    fun showConfirmNewAssigneeDialog(assigneeId: Int, checkedTasksCount: Int, personName: String)

    fun setCheckedCount(checkedCount: Int)

    fun setFinishTasksButtonVisibility(isVisible: Boolean)

    fun setPinTaskButtonVisibility(isVisible: Boolean)

    fun setUnpinTaskButtonVisibility(isVisible: Boolean)

    fun updateTaskEntries(taskListEntries: List<TaskListEntry>)

    fun closeFragment()

    fun scrollToInitPosition()

}
