/*
 * Decides, for AsyncListDiffer, which recurring-task rows are the same item (by id) and which need
 * rebinding.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import androidx.recyclerview.widget.DiffUtil

class RecurringTaskDiffer : DiffUtil.ItemCallback<RecurringTaskEntry>() {
    override fun areItemsTheSame(
        oldItem: RecurringTaskEntry,
        newItem: RecurringTaskEntry
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: RecurringTaskEntry,
        newItem: RecurringTaskEntry
    ): Boolean {
        // A new item flagged needUpdate always counts as changed; changes to nextRunTime,
        // taskParams or dueDate alone cause no rebind.
        return !newItem.needUpdate
                && oldItem.rule == newItem.rule
                && oldItem.name == newItem.name
                && oldItem.state == newItem.state
    }
}
