/*
 * Base for rows of the associated-task adapter, where each subclass supplies its view type.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries

import net.pellania.androidclient.newdesign.task.main.AssociatedTasksAdapter

abstract class SmallerTaskEntryBase(val adapter: AssociatedTasksAdapter) {
    abstract fun getViewType(): Int
}
