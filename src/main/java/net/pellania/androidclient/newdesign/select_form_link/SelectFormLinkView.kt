/*
 * Calls the select-form-link presenter makes on its screen: show entries, toggle progress and
 * empty views, toast, close.
 */
package net.pellania.androidclient.newdesign.select_form_link

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.ui.task_list.TaskListEntry

interface SelectFormLinkView : MvpContract.View {

    fun setTasks(entries: ArrayList<TaskListEntry.DueDateEntry.Task>)
    fun setProgressBarVisibility(isVisible: Boolean)
    fun setEmptyViewHolderVisibility(isVisible: Boolean)
    fun showToast(text: String)
    fun closeFragment()
}
