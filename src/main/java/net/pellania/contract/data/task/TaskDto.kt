/*
 * Maps one task record from JSON into a Kotlin object using Moshi, with each property tied to a
 * PascalCase JSON key through its @Json name. Scalar fields carry flags, ids, counts and
 * permissions. Nested DTOs hold related data: notes, the form, attachments, the current step and
 * per-step agreement lists. Fields marked with the DateJ qualifier hold dates as Long values, and
 * a Moshi adapter registered for that qualifier must turn the JSON value into that Long.
 */
package net.pellania.contract.data.task

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.CurrentStepDto
import net.pellania.contract.data.PersonAgreementDto
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.form.FormDataDto

@JsonClass(generateAdapter = true)
class TaskDto(
    @Json(name = "Id")
    val id: Long,
    @Json(name = "AssigneeId")
    val assigneeId: Int?,
    @Json(name = "IsAsap")
    val isAsap: Boolean?,
    @Json(name = "Type")
    val type: Int?,
    @Json(name = "NeedsAgreement")
    val needsAgreement: Boolean?,
    @Json(name = "AgreementRoleIds")
    val agreementRoleIds: List<Int>?,
    @Json(name = "Due")
    @DateJ
    val due: Long?,
    @Json(name = "DueDate")
    @DateJ
    val dueDate: Long?,
    @Json(name = "Duration")
    val duration: Int?,
    @Json(name = "ScheduleDateTime")
    @DateJ
    val scheduleDateTime: Long?,
    @Json(name = "ChangeScheduled")
    val changeScheduled: Int?,
    @Json(name = "IsFriendshipRequest")
    val isFriendshipRequest: Boolean?,
    @Json(name = "IsAcceptedFriendshipRequest")
    val isAcceptedFriendshipRequest: Boolean?,
    @Json(name = "ProjectIds")
    val projectIds: List<Int>?,
    @Json(name = "SpentTime")
    val spentTime: Int?,
    @Json(name = "SpentMinutes")
    val spentMinutes: Int?,
    @Json(name = "Category")
    val category: TaskCategory?,
    @Json(name = "WorkflowStepsCount")
    val workflowStepsCount: Int?,
    @Json(name = "WorkflowStepsDone")
    val workflowStepsDone: Int?,
    @Json(name = "CurrentStep")
    val currentStep: CurrentStepDto?,
    @Json(name = "LastTaskNoteId")
    val lastTaskNoteId: Long?,
    @Json(name = "CreateDate")
    @DateJ
    val createDate: Long,
    @Json(name = "LastReadTaskNoteId")
    val lastReadTaskNoteId: Long?,
    @Json(name = "CanClose")
    val canClose: Boolean?,
    @Json(name = "CanDelete")
    val canDelete: Boolean?,
    @Json(name = "IsBlog")
    val isBlog: Boolean?,
    @Json(name = "HasForm")
    val hasForm: Boolean?,
    @Json(name = "FormId")
    val formId : Long?,
    @Json(name = "FormName")
    val formName : String?,
    @Json(name = "Followed")
    val followed: Boolean?,
    @Json(name = "Subject")
    val subject: String?,
    @Json(name = "IsAnyRejected")
    val isAnyRejected: Boolean?,
    @Json(name = "LastCommentText")
    val lastCommentText: String?,
    @Json(name = "LastImportantNoteId")
    val lastImportantNoteId: Long?,
    @Json(name = "HasAccessiblePrivateChannel")
    val hasAccessiblePrivateChannel: Boolean?,
    @Json(name = "UserMentionedMeNoteId")
    val userMentionedMeNoteId: Long?,
    @Json(name = "CreatorId")
    val creatorId: Int,
    @Json(name = "PersonAgreementsBySteps")
    val personAgreementsBySteps: List<List<PersonAgreementDto>>?,
    @Json(name = "ReplyToPersonId")
    val replyToPersonId: Int?,
    @Json(name = "Attachments")
    val attachments: List<AttachmentDto>?,
    @Json(name = "LinkedParentTaskId")
    val linkedParentTaskId: Long?,
    @Json(name = "LinkedChildrenTaskIds")
    val linkedChildrenTaskIds: List<Long>?,
    @Json(name = "TaskLinkIds")
    val taskLinkIds: List<Long>?,
    @Json(name = "IsFriendshipConfirmed")
    val isFriendshipConfirmed: Boolean?,
    @Json(name = "CurrentAgreementStep")
    val currentAgreementStep: Int?,
    @Json(name = "LastReadedNoteId")
    val lastReadedNoteId: Long?,
    @Json(name = "LastNoteId")
    val lastNoteId: Long?,
    @Json(name = "Form")
    val form: FormDataDto?,
    @Json(name = "Notes")
    val notes: List<TaskNoteDto>?,
    @Json(name = "Body")
    val body: String?,
    @Json(name = "WatcherParticipantIds")
    val watcherParticipantIds: List<Int>?,
    @Json(name = "WatcherParticipantsState")
    val watcherParticipantsState: List<PersonAgreementDto>?,
    @Json(name = "MigratedTaskId")
    val migratedTaskId: Long?
)
