/*
 * Stores and restores the unsent new-task draft in the cache and builds the model the new-task
 * screen starts from. A draft sits in one slot picked from the model: blog, project, assignee or
 * parent task. saveDraft, removeDraft and getDraftFromCache pick that slot by the same checks, so
 * a saved draft can be found and cleared. getDraftFromCache maps a cached draft back through
 * DraftMapper; without one it falls back to createNewTaskDraft, which fills a blank model from the
 * start arguments.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain

import java.util.Calendar

import net.pellania.androidclient.data.RecurringTaskData
import net.pellania.androidclient.data.TaskDraft
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.new_modal_task.data.DraftMapper
import net.pellania.androidclient.newdesign.new_modal_task.data.NewTaskModel
import net.pellania.androidclient.service.CacheController
import net.pellania.common.TimeUtils

class DraftManager(
    private val cacheController: CacheController,
    private val imageProvider: ImageProvider
) {

    /**
     * Must pick the same slot as saveDraft, so the blog, project, assignee checks run in the same
     * order; forwarded and recurring tasks never have a stored draft.
     */
    fun removeDraft(newTaskModel: NewTaskModel, isForward: Boolean) {
        if (isForward || newTaskModel.recurringTaskData != null) return
        if (newTaskModel.isBlog) {
            // Blog drafts use the fixed BLOG_DRAFT_ID key whatever the parent, project or assignee
            // ids are, matching the isBlog branch of getDraftFromCache.
            cacheController.removeTaskDraft(BLOG_DRAFT_ID)
            return
        }
        when {
            // A project wins over an assignee here, in saveDraft and in getDraftFromCache, as in
            // the draft's file folder, so a model with both ids is stored and read by project.
            newTaskModel.initialProjectId != 0 -> cacheController.removeTaskDraftForProject(newTaskModel.initialProjectId)
            newTaskModel.initialAssigneeId != 0 -> cacheController.removeTaskDraftForInitialAssignee(newTaskModel.initialAssigneeId)
            else -> cacheController.removeTaskDraft(newTaskModel.parentTaskId)
        }
    }

    fun saveDraft(newTaskModel: NewTaskModel, isForward: Boolean) {
        if (isForward || newTaskModel.recurringTaskData != null) return
        val draft = DraftMapper.createTaskDraftFromNewTaskDraft(newTaskModel)
        if (newTaskModel.isBlog) {
            cacheController.addTaskDraftForBlog(draft)
            return
        }
        when {
            newTaskModel.initialProjectId != 0 -> cacheController.addTaskDraftForProject(draft)
            newTaskModel.initialAssigneeId != 0 -> cacheController.addTaskDraftForInitialAssignee(draft)
            else -> cacheController.addTaskDraft(draft)
        }
    }

    fun getDraftFromCache(
        userId: Int,
        parentTaskId: Long,
        isBlog: Boolean,
        recurringTaskData: RecurringTaskData?,
        forwardInfo: ForwardInfo?,
        initialProjectId: Int,
        initialDueDateTimestamp: Long,
        initialAssigneeId: Int
    ): NewTaskModel {
        // Checks run top down and the first match wins. A blog reads the blog slot even when
        // recurringTaskData is set, a recurring task reads nothing, and a project beats an
        // assignee. With initialProjectId = 5 and forwardInfo set, the project draft for 5 is
        // read, and if one exists, forwardInfo is not applied.
        val draft: TaskDraft? = when {
            isBlog -> cacheController.getTaskDraft(BLOG_DRAFT_ID)
            recurringTaskData != null -> null
            initialProjectId != 0 -> cacheController.getTaskDraftForProject(initialProjectId)
            initialAssigneeId != 0 -> cacheController.getTaskDraftForInitialAssignee(initialAssigneeId)
            // A preset due date or forwarded content with no project or assignee skips the
            // parent-task slot, so createNewTaskDraft builds a fresh model that carries them.
            initialDueDateTimestamp != 0L || forwardInfo != null -> null
            else -> cacheController.getTaskDraft(parentTaskId)
        }
        return if (draft != null) {
            DraftMapper.createNewTaskDraftFromTaskDraft(
                draft,
                userId,
                cacheController,
                imageProvider
            )
        } else {
            createNewTaskDraft(
                userId,
                parentTaskId,
                isBlog,
                recurringTaskData,
                forwardInfo,
                initialProjectId,
                initialDueDateTimestamp,
                initialAssigneeId
            )
        }
    }

    fun createNewTaskDraft(
        userId: Int,
        parentTaskId: Long,
        isBlog: Boolean,
        recurringTaskData: RecurringTaskData?,
        forwardInfo: ForwardInfo?,
        initialProjectId: Int,
        initialDueDateTimestamp: Long,
        initialAssigneeId: Int
    ): NewTaskModel {
        // A zero timestamp means no due date; otherwise it is read as epoch milliseconds into a
        // UTC calendar, so 86,400,000 gives midnight UTC one day after the epoch.
        val initialDueDate: Calendar? = if (initialDueDateTimestamp != 0L) {
            TimeUtils.getCalendarUTC().apply {
                timeInMillis = initialDueDateTimestamp
            }
        } else {
            null
        }
        val model = NewTaskModel(
            creatorId = userId,
            parentTaskId = parentTaskId,
            initialAssigneeId = initialAssigneeId,
            isBlog = isBlog,
            dueDate = initialDueDate,
            initialProjectId = initialProjectId,
            assigneeId = initialAssigneeId,
            recurringTaskData = recurringTaskData
        )
        // Forwarded text becomes the description, or an empty string when it is null, and the
        // forwarded items become attachments.
        forwardInfo?.let {
            model.descriptionText = it.forwardedText ?: ""
            model.attaches = it.toAttachEntries(imageProvider)
        }
        // A preset project is also preselected; zero adds nothing.
        if (initialProjectId != 0) {
            model.selectedProjectIds += initialProjectId
        }
        return model
    }

    fun getNewTaskTempId(): Long {
        return cacheController.getNewTempTaskId()
    }

    companion object {
        /**
         * Key of the single blog draft slot, passed to getTaskDraft and removeTaskDraft in place
         * of a parent task id.
         */
        const val BLOG_DRAFT_ID: Long = -1
    }
}
