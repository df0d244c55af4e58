/*
 * Holds the mutable fields of a task being edited (text, parent, assignee, projects, attachments,
 * approval steps, watchers, dates, recurrence) and lets callers remove an attachment by its path.
 */
package net.pellania.androidclient.newdesign.new_modal_task.data

import net.pellania.androidclient.data.RecurringTaskData
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.ui.fragment.TaskParticipantsController
import java.util.Calendar

/**
 * Only initialProjectId and initialAssigneeId have no defaults, so every construction must pass
 * them. approvalsByStep starts with one empty step.
 */
data class NewTaskModel(
    var taskId: Long = 0L,
    var creatorId: Int = 0,
    var titleText: String = "",
    var descriptionText: String = "",
    var isBlog: Boolean = false,
    var parentTaskId: Long = 0,
    var assigneeId: Int = 0,
    var selectedProjectIds: ArrayList<Int> = ArrayList(),
    var attaches: MutableList<MediaHelper.AttachEntry> = ArrayList(),
    var approvalsByStep: List<ArrayList<TaskParticipantsController.TaskParticipant>> = mutableListOf(ArrayList()),
    var watchers: MutableList<TaskParticipantsController.TaskParticipant> = ArrayList(),
    var dueDate: Calendar? = null,
    var isTimeSet: Boolean = false,
    var duration: Int = 0,
    var scheduleDate: Calendar? = null,
    val initialProjectId: Int,
    val initialAssigneeId: Int,
    val createDate: Calendar = Calendar.getInstance(),
    var recurringTaskData: RecurringTaskData? = null
) {
    /**
     * Removes only the first attachment whose path matches and returns true, or returns false when
     * nothing matches or the list is empty; the iterator lets it remove during the loop without a
     * ConcurrentModificationException.
     */
    fun removeAttachesByPath(path: String): Boolean {
        val iterator = attaches.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.path == path) {
                iterator.remove()
                return true
            }
        }
        return false
    }
}
