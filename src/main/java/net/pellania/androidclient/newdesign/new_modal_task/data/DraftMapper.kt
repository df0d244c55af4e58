/*
 * Converts between three forms of a new task: a stored TaskDraft, the editor's NewTaskModel and
 * the CreateTaskParams used for creation. It can also rebuild a NewTaskModel from a recurring
 * task's saved params. Participant ids are resolved into participant objects through the
 * CacheController when building models, then flattened back to ids for the params. Title and
 * description are split apart for the model and merged again for creation. Two String helpers find
 * the first "<br>" and slice by range for the recurring split.
 */
package net.pellania.androidclient.newdesign.new_modal_task.data

import java.util.ArrayList
import java.util.Calendar

import net.pellania.androidclient.common.rich_text.SpanEditor
import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.RecurringTaskData
import net.pellania.androidclient.data.SyncEventNewTask
import net.pellania.androidclient.data.TaskDraft
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.fragment.TaskParticipantsController

object DraftMapper {

    /**
     * The CacheController turns stored ids and agreements into participants. The ImageProvider
     * rebuilds attachment entries from the draft's unsent attachments.
     */
    fun createNewTaskDraftFromTaskDraft(
        taskDraft: TaskDraft,
        userId: Int,
        cc: CacheController,
        imageProvider: ImageProvider
    ): NewTaskModel {


        val taskId = taskDraft.id
        // For a blog the whole body is the title. Otherwise the subject is extracted from the body
        // together with the draft's taskId. The description comes from the same body in both
        // cases.
        val title = if (taskDraft.isBlog) taskDraft.body else {
            SyncEventNewTask.extractSubjectFromText(taskDraft.body, taskDraft.taskId)
        }
        val description = SyncEventNewTask.extractBodyFromMarkupText(taskDraft.body)
        val isBlog = taskDraft.isBlog
        val parentTaskId = taskDraft.parentTaskId
        val assigneeId = taskDraft.assigneeId
        val selectedProjectIds = taskDraft.projectIds
        val attaches = MediaHelper.AttachEntry.createFromAttach(taskDraft._attachUnsents, imageProvider)
        val approvalsByStep = TaskParticipantsController.createApprovalsByStepFromPersonsAgreements(
            taskDraft.approvalsListBySteps,
            cc
        )
        val watchers = TaskParticipantsController.createTaskParticipantsFromPersonsIds(
            taskDraft.watcherParticipantIds,
            cc
        )
        // A non-null due means a time was chosen, so it wins over dueDate and isTimeSet becomes
        // true. With due null, dueDate is used and isTimeSet is false.
        val dueDate = if (taskDraft.due != null) taskDraft.due else taskDraft.dueDate
        val isTimeSet = taskDraft.due != null
        val duration = taskDraft.duration
        val scheduleDate = taskDraft.scheduleDate
        val initialProjectId = taskDraft._initialProjectId
        val initialAssigneeId = taskDraft._initialAssigneeId
        // A draft with no creation date gets the current time, so the model always has a
        // createDate.
        val createDate = taskDraft.createDate ?: Calendar.getInstance()

        return NewTaskModel(
            taskId = taskId,
            creatorId = userId,
            titleText = title,
            descriptionText = description,
            isBlog = isBlog,
            parentTaskId = parentTaskId,
            assigneeId = assigneeId,
            selectedProjectIds = selectedProjectIds,
            attaches = attaches,
            approvalsByStep = approvalsByStep,
            watchers = watchers,
            dueDate = dueDate,
            isTimeSet = isTimeSet,
            duration = duration,
            scheduleDate = scheduleDate,
            initialProjectId = initialProjectId,
            initialAssigneeId = initialAssigneeId,
            createDate= createDate

        )
    }


    /**
     * All mapping in this direction is left to TaskDraft's constructor.
     */
    fun createTaskDraftFromNewTaskDraft(
        newTaskModel: NewTaskModel
    ): TaskDraft {
        return TaskDraft(newTaskModel)
    }


    fun createTaskParamsFromNewTaskDraft(
        newTaskModel: NewTaskModel,
        syncInteractor: SyncInteractor
    ): CreateTaskParams {

        val taskId = newTaskModel.taskId
        val parentTaskId = newTaskModel.parentTaskId
        // The title is passed to prepareNewTaskText on the description's SpanEditor. No separate
        // title reaches buildCreateTaskParamsForNewTask.
        val description = SpanEditor.from(newTaskModel.descriptionText)
            .prepareNewTaskText(newTaskModel.titleText)
        val dueDate = newTaskModel.dueDate
        val isTimeSet = newTaskModel.isTimeSet
        val duration = newTaskModel.duration
        val scheduleDate = newTaskModel.scheduleDate
        val assigneeId = newTaskModel.assigneeId
        // Attachment entries are converted back to attach objects, keeping their order.
        val attaches = newTaskModel.attaches.map { it.toAttach() }


        // Approvals by step are flattened to a set of participant ids and watchers to a list of
        // ids. Arguments are positional, so their order must match
        // buildCreateTaskParamsForNewTask.
        val createTaskParams = syncInteractor.buildCreateTaskParamsForNewTask(
            taskId,
            parentTaskId,
            description,
            dueDate,
            isTimeSet,
            duration,
            scheduleDate,
            assigneeId,
            attaches,
            newTaskModel.selectedProjectIds,
            newTaskModel.isBlog,
            TaskParticipantsController.transformTaskParticipantsToSetOfParticipantIds(
                newTaskModel.approvalsByStep
            ),
            TaskParticipantsController.transformTaskParticipantsWatchersToListOfWatchersIds(
                newTaskModel.watchers
            )
        )

        return createTaskParams
    }


    /**
     * Returns null when the recurring data has no createTaskParams. Due date, duration, assignee
     * and attaches are not read from the params. Initial project and assignee are set to 0, and
     * the recurring data is kept on the model.
     */
    fun createNewTaskModelFromTaskParamsForRecurringTask(
        userId: Int,
        recurringTaskData: RecurringTaskData,
        cc: CacheController,
    ): NewTaskModel? {

        val createTaskParams = recurringTaskData.createTaskParams ?: return null
        // title and description are separated by the first line break
        val indexRange = createTaskParams.text.findFirstSequence("<br>")
        // Example: for "Buy milk<br>Today", findFirstSequence returns 8..11. The title is then
        // "Buy milk" (indices 0 to 7), and the description starts at index 12, giving "Today".
        val title = indexRange?.run {
            createTaskParams.text[0 until indexRange.first]
        } ?: createTaskParams.text

        // With no "<br>" the full text is the title and the description is left empty.
        val description = indexRange?.run {
            createTaskParams.text[indexRange.last + 1 until createTaskParams.text.length
            ]
        } ?: ""


        val taskId = createTaskParams.taskId
        val parentTaskId = createTaskParams.parentTaskId
        // Missing project ids become an empty list rather than null.
        val selectedProjectIds = createTaskParams.addedProjectIds ?: ArrayList()
        val watchers = TaskParticipantsController.createTaskParticipantsFromPersonsIds(
            createTaskParams.addedWatcherParticipantIds, cc
        )

        val approvalsByStep = TaskParticipantsController.createApprovalsByStepFromPersonsIds(
            createTaskParams.addedApprovalIdsBySteps,
            cc
        )

        return NewTaskModel(
            taskId = taskId,
            creatorId = userId,
            titleText = title,
            descriptionText = description,
            parentTaskId = parentTaskId,
            selectedProjectIds = selectedProjectIds,
            approvalsByStep = approvalsByStep,
            watchers = watchers,
            initialProjectId = 0,
            initialAssigneeId = 0,
            recurringTaskData = recurringTaskData
        )
    }


}


/**
 * Returns the index range of the first match of toFind, or null when toFind is empty, longer than
 * the receiver, or absent.
 */
internal fun String.findFirstSequence(toFind: String): IntRange? {
    if (toFind.isEmpty() || toFind.length > this.length) {
        return null
    }
    val indexOf = this.indexOf(toFind, 0)
    if (indexOf == -1) {
        return null
    }
    // until makes the range end at the last matched character; "<br>" found at index 8 gives
    // 8..11.
    return indexOf until (indexOf + toFind.length)
}

/**
 * Slices a String with an IntRange through the index operator. substring includes both range ends,
 * so 0 until 8 yields characters 0 to 7.
 */
internal operator fun String.get(intRange: IntRange) = this.substring(intRange)
