/*
 * Tells DiffUtil which task-list entries stand for the same row and whether that row's content
 * changed. Two items are the same row only when both are of the same entry kind. Six kinds match
 * by an id: tasks, forms, modern groups, dates, pinned tasks and friendship requests. Service desk
 * replies match by their last comment, and three kinds always match. Any pair of different kinds
 * is never the same row.
 */
package net.pellania.androidclient.ui.task_list

import androidx.recyclerview.widget.DiffUtil

class TaskListEntryDiffCallback : DiffUtil.ItemCallback<TaskListEntry>() {
    override fun areItemsTheSame(oldItem: TaskListEntry, newItem: TaskListEntry): Boolean =
        when {
            oldItem is TaskListEntry.DueDateEntry.Task &&
                    newItem is TaskListEntry.DueDateEntry.Task -> oldItem.id == newItem.id

            // Id and step must both match, so the same form at another step becomes a separate
            // row.
            oldItem is TaskListEntry.DueDateEntry.Form &&
                    newItem is TaskListEntry.DueDateEntry.Form -> {
                val oldId = oldItem.id
                val newId = newItem.id
                val oldStep = oldItem.step
                val newStep = newItem.step
                oldId == newId && oldStep == newStep
            }

            oldItem is TaskListEntry.DueDateEntry.ModernGroup &&
                    newItem is TaskListEntry.DueDateEntry.ModernGroup -> oldItem.id == newItem.id

            oldItem is TaskListEntry.Date && newItem is TaskListEntry.Date -> oldItem.id == newItem.id

            oldItem is TaskListEntry.PinnedTask && newItem is TaskListEntry.PinnedTask -> oldItem.id == newItem.id

            // Any two entries of this kind, as with Divider and Loading below, count as the same
            // row, so a change is shown as an update in place.
            oldItem is TaskListEntry.UnreadAnnouncements && newItem is TaskListEntry.UnreadAnnouncements -> true

            // The last comment serves as the key, so a newer comment yields a different row, not
            // an update of the old one.
            oldItem is TaskListEntry.UnreadServiceDeskReply
                    && newItem is TaskListEntry.UnreadServiceDeskReply -> oldItem.sdLastComment == newItem.sdLastComment

            oldItem is TaskListEntry.Divider && newItem is TaskListEntry.Divider -> true
            oldItem is TaskListEntry.FriendshipRequest && newItem is TaskListEntry.FriendshipRequest -> {
                oldItem.task.id == newItem.task.id
            }

            oldItem is TaskListEntry.Loading && newItem is TaskListEntry.Loading -> true
            else -> false
        }

    /**
     * Whatever equals compares on TaskListEntry decides whether the row is rebound.
     */
    override fun areContentsTheSame(oldItem: TaskListEntry, newItem: TaskListEntry): Boolean {
        return oldItem == newItem
    }
}
