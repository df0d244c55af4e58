/*
 * A sealed hierarchy of task-list rows, each carrying a Long id that its subclass passes to the
 * private base constructor. Fixed rows such as the divider, loading row and unread banners use
 * constants from the companion object. Task rows take their taskId, and pinned and friendship rows
 * reuse the id of the Task they wrap. Groups and forms add due-date text and colour through
 * DueDateEntry, and date headers derive their id from their text.
 */
package net.pellania.androidclient.ui.task_list

import androidx.annotation.ColorInt

/**
 * The private constructor means only the nested types can extend this class, so a when over
 * TaskListEntry can cover every case.
 */
sealed class TaskListEntry private constructor(val id: Long) {
    data class UnreadAnnouncements(
        val title: String,
        val authors: String,
        val isEnabled: Boolean = true
    ) :
        TaskListEntry(UNREAD_ANNOUNCEMENTS_ID)

    data class UnreadServiceDeskReply(val sdLastComment: String) :
        TaskListEntry(UNREAD_SERVICE_DESK_ID)

    object Divider : TaskListEntry(DIVIDER_ID)

    object Loading : TaskListEntry(LOADING_ID)

    /**
     * Subclasses pass their own due text and colour to become dueDateText and dueDateTextColor.
     * ModernGroup passes an empty string and 0.
     */
    sealed class DueDateEntry private constructor(id: Long, open val dueDateText: String, open val dueDateTextColor: Int) : TaskListEntry(id) {
        /**
         * The row id is taskId, not uId. Because checkableState is a var in the primary
         * constructor, changing it also changes equals and hashCode.
         */
        data class Task(override val uId: Long,
                        override val taskId: Long,
                        val taskSubject: String,
                        val dateText: String,
                        val dateTextColor: Int,
                        val isAsap: Boolean,
                        val isClosed: Boolean,
                        val lastCommentText: String,
                        val stepName: String?,
                        val isUnread: Boolean,
                        val hasPendingChanges: Boolean,
                        val dueText: String,
                        val dueTextColor: Int,
                        override var checkableState: Checkable.CheckableState = Checkable.CheckableState.NOT_CHECKABLE,
                        val listNameToDisplay: String? = null,
                        val listColorToDisplay: Int? = null,
                        val listCountToDisplay: Int = 0,
                        val formName: String?,
                        val search: Boolean,
                        val userMentionedMeNoteId: Long? = null) :
            DueDateEntry(taskId, dueText, dueTextColor), CheckableTask

        /**
         * The id is uId. unreadCount and taskIds are mutable and part of data-class equality, so
         * changing them changes how the row compares.
         */
        data class ModernGroup(override val uId: Long,
                               override var checkableState: Checkable.CheckableState = Checkable.CheckableState.NOT_CHECKABLE,
                               val title: String,
                               val groupId: Int,
                               var unreadCount: Int = 0,
                               override val taskIds: MutableList<Long> = mutableListOf()) :
            DueDateEntry(uId, "", 0), CheckableGroup

        /**
         * The id comes from formId alone, so step and roleId do not change it.
         */
        data class Form(override val uId: Long,
                        val title: String,
                        val titleColor: Int,
                        val description: String?,
                        var unreadCount: Int = 0,
                        val mutableTaskIds: MutableList<Long> = mutableListOf(),
                        val formId: Long,
                        val step: Int,
                        val roleId: Int,
                        val dueText: String,
                        val dueTextColor: Int,
                        override var checkableState: Checkable.CheckableState = Checkable.CheckableState.NOT_CHECKABLE,
                        val groupType: GroupType) :
            DueDateEntry(formId, dueText, dueTextColor), CheckableGroup {

            /**
             * Returns the same list object as mutableTaskIds, so additions through either name are
             * seen by both.
             */
            override val taskIds: MutableList<Long>
                get() = mutableTaskIds
        }
    }

    /**
     * task.id is the wrapped task's taskId, so a pinned row has the same id as the Task row it
     * wraps.
     */
    data class PinnedTask(override val uId: Long,
                          val task: DueDateEntry.Task,
                          override var checkableState: Checkable.CheckableState = Checkable.CheckableState.NOT_CHECKABLE) :
        TaskListEntry(task.id), CheckableTask {

        override val taskId: Long
            get() = task.taskId
    }

    /**
     * Not a data class, so equality is by reference. Two headers with the same dateString share an
     * id, for example two rows built from one date string.
     */
    class Date(val dateString: String, @ColorInt val textColor: Int) :
        TaskListEntry(dateString.hashCode().toLong())

    data class FriendshipRequest(val userId: Int, val task: DueDateEntry.Task, val from: String) :
        TaskListEntry(task.id)

    /**
     * True only for PinnedTask and Task. A FriendshipRequest wrapping a Task still gives false.
     */
    val isTaskEntry: Boolean
        get() = this is PinnedTask || this is DueDateEntry.Task

    companion object {
        private const val UNREAD_ANNOUNCEMENTS_ID = -2L
        private const val DIVIDER_ID = -3L
        private const val LOADING_ID = -5L
        private const val UNREAD_SERVICE_DESK_ID = -4L
        private const val PINNED_TASK_GROUP_ID = 0L
    }
}
