/*
 * Tells RecyclerView's list differ when an old and a new task-list entry are the same row and when
 * that row's contents are unchanged. Task, date and pinned-task entries match on id alone. The
 * pinned group, collapse-button, announcements and divider kinds treat any two entries of the same
 * kind as one row. Entries of different kinds never match.
 */
package net.pellania.androidclient.newdesign.adapters

import androidx.recyclerview.widget.DiffUtil

import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListEntry

class TaskListEntryDiffCallback : DiffUtil.ItemCallback<TaskListEntry>() {
    override fun areItemsTheSame(oldItem: TaskListEntry, newItem: TaskListEntry): Boolean {
        return when {
            oldItem is TaskListEntry.Task && newItem is TaskListEntry.Task ->
                oldItem.id == newItem.id
            // A form entry keeps its id across steps, so a changed step counts as a different row
            // and is removed and inserted rather than rebound in place.
            oldItem is TaskListEntry.Form && newItem is TaskListEntry.Form ->
                oldItem.id == newItem.id && oldItem.step == newItem.step
            oldItem is TaskListEntry.Date && newItem is TaskListEntry.Date ->
                oldItem.id == newItem.id
            oldItem is TaskListEntry.PinnedTask && newItem is TaskListEntry.PinnedTask ->
                oldItem.id == newItem.id
            oldItem is TaskListEntry.PinnedTaskGroup && newItem is TaskListEntry.PinnedTaskGroup -> true
            oldItem is TaskListEntry.PinnedTaskGroupCollapseButton && newItem is TaskListEntry.PinnedTaskGroupCollapseButton -> true
            oldItem is TaskListEntry.UnreadAnnouncements && newItem is TaskListEntry.UnreadAnnouncements -> true
            oldItem is TaskListEntry.Divider && newItem is TaskListEntry.Divider -> true
            else -> false
        }
    }

    /**
     * Uses each entry type's own equals; a false result makes the differ dispatch a change and
     * rebind that row.
     */
    override fun areContentsTheSame(oldItem: TaskListEntry, newItem: TaskListEntry) = oldItem == newItem
}
