/*
 * Models each row kind of a sticky-header task list as one sealed hierarchy, where every row
 * carries a Long id taken from its own data or from fixed constants for singleton rows. Task, form
 * and pinned rows also carry a Checkable state, which defaults to not checkable.
 */
package net.pellania.androidclient.newdesign.adapters.sticky_header

import net.pellania.androidclient.newdesign.edit_tasks.Checkable

sealed class TaskListEntry(val id: Long) {

    /**
     * The id is the date text's hash widened to Long, so equal date strings share an id.
     */
    class Date(val dateString: String, val textColor: Int) : TaskListEntry(dateString.hashCode().toLong())

    data class Task(
        private val taskId: Int,
        val taskSubject: String,
        val dateText: String,
        val dateTextColor: Int,
        val isAsap: Boolean,
        val isClosed: Boolean,
        val lastCommentText: String,
        val stepName: String,
        val isUnread: Boolean,
        val hasPendingChanges: Boolean,
        override var checkableState: Checkable.CheckableState = Checkable.CheckableState.NOT_CHECKABLE
    ) : TaskListEntry(taskId.toLong()), Checkable


    data class Form(
        val formId: Long,
        val title: String,
        val groupByStep: Boolean,
        val step: Int,
        val stepName: String,
        val titleColor: Int,
        var unreadCount: Int = 0,
        var taskCount: Int = 0,
        override var checkableState: Checkable.CheckableState = Checkable.CheckableState.NOT_CHECKABLE
    ) : TaskListEntry(formId), Checkable


    /**
     * This row reuses the wrapped task's id, so a pinned copy and the same task in the main list
     * get equal ids.
     */
    data class PinnedTask(
        val task: Task,
        var first: Boolean = false,
        var last: Boolean = false,
        override var checkableState: Checkable.CheckableState = Checkable.CheckableState.NOT_CHECKABLE
    ) : TaskListEntry(task.id), Checkable


    data class PinnedTaskGroup(
        val taskCount: Int,
        val unreadCount: Int,
        override var checkableState: Checkable.CheckableState = Checkable.CheckableState.NOT_CHECKABLE
    ) : TaskListEntry(PINNED_TASK_GROUP_ID), Checkable


    object PinnedTaskGroupCollapseButton : TaskListEntry(PINNED_TASK_GROUP_COLLAPSE_ID)


    data class UnreadAnnouncements(
        val title: String,
        val authors: String,
        val isEnabled: Boolean = true
    ) : TaskListEntry(UNREAD_ANNOUNCEMENTS_ID)


    object Divider : TaskListEntry(DIVIDER_ID)


    /**
     * This is true only for plain and pinned task rows, and false for forms.
     */
    fun isTaskEntry(): Boolean {
        return this is PinnedTask || this is Task
    }


    /**
     * These are fixed ids for singleton rows, and they can clash with a task, form or date whose
     * id is zero or negative.
     */
    companion object {
        private const val PINNED_TASK_GROUP_ID = 0L
        private const val PINNED_TASK_GROUP_COLLAPSE_ID = -1L
        private const val UNREAD_ANNOUNCEMENTS_ID = -2L
        private const val DIVIDER_ID = -3L
    }
}
