/*
 * Describes one task note as exchanged in JSON through Moshi's generated adapter. The note's own
 * identity and metadata are kept as properties here. The long run of change parameters is taken as
 * plain constructor arguments and handed straight to the TaskChangeParamsDto superclass, so
 * reading a note fills both levels in one constructor call, and the superclass decides what it
 * keeps. Fields marked with the DateJ qualifier depend for their conversion on the adapter bound
 * to that qualifier rather than on a plain Long adapter.
 */
package net.pellania.contract.data.task

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.AttachmentExDto
import net.pellania.contract.data.ExternalDataDto
import net.pellania.contract.data.RealActionDto
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.form.FormDataDto

/**
 * Only id, creatorId and createDate are non-null without a default, so the generated adapter
 * rejects a note that lacks any of them or holds null there; every other field may be absent. The
 * arguments after commentOwnerId reach TaskChangeParamsDto by position, not by name, so their
 * order in the supertype call must match the superclass constructor exactly. For example,
 * spentTime and spentMinutes are both Int?, and swapping them would still compile while storing
 * each value in the wrong field. The __type entry takes the given literal when the JSON omits it.
 */
@JsonClass(generateAdapter = true)
class TaskNoteDto (

    @Json(name = "Id")
    val id: Long,

    @Json(name = "RealAction")
    val realAction: RealActionDto?,

    @Json(name = "CreatorId")
    val creatorId: Int,

    @Json(name = "CreateDate")
    @DateJ val createDate: Long,

    @Json(name = "IsInitial")
    val isInitial: Boolean?,

    @Json(name = "IsFriendshipConfirmed")
    val isFriendshipConfirmed: Boolean?,

    @Json(name = "ChangedStep")
    val changedStep: Int?,

    @Json(name = "CanHide")
    val canHide: Boolean?,

    @Json(name = "CommentOwnerId")
    val commentOwnerId: Int?,

    @Json(name = "ApproveType")
    approveType: Int?,

    @Json(name = "IsReopened")
    isReopened: Boolean?,

    @Json(name = "ConfirmFriendship")
    confirmFriendship: Boolean?,

    @Json(name = "SpentTime")
    spentTime: Int?,

    @Json(name = "SpentMinutes")
    spentMinutes: Int?,

    @Json(name = "RemovedProjectIds")
    removedProjectIds: List<Int>?,

    @Json(name = "RemovedApprovalIdsBySteps")
    removedApprovalIdsBySteps: List<List<Int>>?,

    @Json(name = "RerequestedApprovalIdsBySteps")
    rerequestedApprovalIdsBySteps: List<List<Int>>?,

    @Json(name = "RemindDueInDays")
    remindDueInDays: Int?,

    @Json(name = "AttachmentIdsToSign")
    attachmentIdsToSign: List<Int>?,

    @Json(name = "AttachmentIdsToRevokeSign")
    attachmentIdsToRevokeSign: List<Int>?,

    @Json(name = "DeleteNoteId")
    deleteNoteId: Long?,

    @Json(name = "Subject")
    subject: String?,

    @Json(name = "EditNoteId")
    editNoteId: Long?,

    @Json(name = "RemoveAttachmentIds")
    removeAttachmentIds: List<Int>?,

    @Json(name = "CreatedSubprocessTaskIds")
    createdSubprocessTaskIds: List<Long>?,

    @Json(name = "TaskId")
    taskId: Long?,

    @Json(name = "Text")
    text: String?,

    @Json(name = "ReassignPersonId")
    reassignPersonId: Int?,

    @Json(name = "DueDate")
    @DateJ dueDate: Long?,

    @Json(name = "Due")
    @DateJ due: Long?,

    @Json(name = "Duration")
    duration: Int?,

    @Json(name = "IsDueDateChanged")
    isDueDateChanged: Boolean?,

    @Json(name = "AsapType")
    asapType: Int?,

    @Json(name = "Category")
    category: TaskCategory?,

    @Json(name = "AddedProjectIds")
    addedProjectIds: List<Int>?,

    @Json(name = "AddedApprovalIdsBySteps")
    addedApprovalIdsBySteps: List<List<Int>>?,

    @Json(name = "IsBlog")
    isBlog: Boolean?,

    @Json(name = "ScheduleDateTime")
    @DateJ scheduleDateTime: Long?,

    @Json(name = "ChangeScheduled")
    changeScheduled: Int?,

    @Json(name = "Form")
    form: FormDataDto?,

    @Json(name = "Follow")
    follow: Boolean?,

    @Json(name = "ExternalSource")
    externalSource: ExternalDataDto?,

    @Json(name = "CloseType")
    closeType: Int?,

    @Json(name = "AddedWatcherParticipantIds")
    addedWatcherParticipantIds: List<Int>?,

    @Json(name = "RemovedWatcherParticipantIds")
    removedWatcherParticipantIds: List<Int>?,

    @Json(name = "RerequestedWatcherParticipantIds")
    rerequestedWatcherParticipantIds: List<Int>?,

    @Json(name = "RelativeDueDate")
    relativeDueDate: Int?,

    @Json(name = "AttachmentsEx")
    attachmentsEx: List<AttachmentExDto>?,

    @Json(name = "ParentTaskId")
    parentTaskId: Long?,

    @Json(name = "Attachments")
    attachments: List<AttachmentDto>?,

    @Json(name = "__type")
    type: String = "TaskNote:#Pellania.ClientService.JsonClasses"
) : TaskChangeParamsDto (
    approveType,
    isReopened,
    confirmFriendship,
    spentTime,
    spentMinutes,
    removedProjectIds,
    removedApprovalIdsBySteps,
    rerequestedApprovalIdsBySteps,
    remindDueInDays,
    attachmentIdsToSign,
    attachmentIdsToRevokeSign,
    deleteNoteId,
    subject,
    editNoteId,
    removeAttachmentIds,
    createdSubprocessTaskIds,
    taskId,
    text,
    reassignPersonId,
    dueDate,
    due,
    duration,
    isDueDateChanged,
    asapType,
    category,
    addedProjectIds,
    addedApprovalIdsBySteps,
    isBlog,
    scheduleDateTime,
    changeScheduled,
    form,
    follow,
    externalSource,
    closeType,
    addedWatcherParticipantIds,
    removedWatcherParticipantIds,
    rerequestedWatcherParticipantIds,
    relativeDueDate,
    attachmentsEx,
    parentTaskId,
    attachments,
    type
)
