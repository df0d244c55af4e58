/*
 * Header row of the smaller-task list, which reports view type 20 to the adapter and whether the
 * create button shows.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries

import net.pellania.androidclient.newdesign.task.main.AssociatedTasksAdapter

class AssociatedSmallerTaskListHeaderEntry(
    adapter: AssociatedTasksAdapter,
    private val createButtonIsVisible: Boolean
) : SmallerTaskEntryBase(adapter) {
    private val viewType = 20

    override fun getViewType(): Int = viewType

    fun createButtonIsVisible(): Boolean = createButtonIsVisible
}
