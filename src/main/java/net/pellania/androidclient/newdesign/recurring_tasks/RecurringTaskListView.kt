/*
 * Operations the recurring-task list presenter drives: replacing the shown list, the empty state
 * and refresh indicator, the delete confirmation, and opening the create or edit screens.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.newdesign.arch.MvpContract

interface RecurringTaskListView:
    MvpContract.View {

    fun setRecurringTasks(entries: List<RecurringTaskEntry>)
    fun setEmptyListVisibility(isVisible: Boolean)
    fun showDeleteDialog(id: Long)
    fun startRefreshing()
    fun stopRefreshing()
    fun openNewRecurringTaskFragment()
    fun openRecurringTaskFragment(id: Long, rule: Rule, name: String, taskParams: CreateTaskParams?, state: Int, dueDate: Int?)
}
