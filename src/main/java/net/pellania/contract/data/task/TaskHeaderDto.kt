/*
 * Maps a JSON task header object onto the TaskHeader interface through Moshi. Each constructor
 * parameter reads the PascalCase JSON key named in its @Json annotation. The four parameters that
 * also carry the DateJ qualifier (Due, DueDate, ScheduleDateTime, CreateDate) are routed through
 * whichever adapter is registered for that qualifier, not through the default Long reader.
 */
package net.pellania.contract.data.task

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.CurrentStepDto
import net.pellania.contract.data.TaskCategory

/**
 * With generateAdapter = true, Moshi's codegen creates a JsonAdapter for this class at build time.
 * That adapter skips JSON keys that no parameter names, and it sets nullable properties to null
 * when their key is absent. It throws JsonDataException when Id or CreateDate is missing or null,
 * because those two are non-null types. This is a plain class rather than a data class, so two
 * instances built from identical JSON are not equal under ==.
 */
@JsonClass(generateAdapter = true)
class TaskHeaderDto (
        @Json(name = "Id") override val id: Long,
        @Json(name = "AssigneeId") override val assigneeId: Int?,
        @Json(name = "IsAsap") override val isAsap: Boolean?,
        @Json(name = "Type") override val type: TaskColorType?,
        @Json(name = "NeedsAgreement") override val needsAgreement: Boolean?,
        @Json(name = "AgreementRoleIds") override val agreementRoleIds: List<Int>?,
        @Json(name = "Due") @DateJ override val due: Long?,
        @Json(name = "DueDate") @DateJ override val dueDate: Long?,
        @Json(name = "Duration") override val duration: Int?,
        @Json(name = "ScheduleDateTime") @DateJ override val scheduleDateTime: Long?,
        @Json(name = "IsFriendshipRequest") override val isFriendshipRequest: Boolean?,
        @Json(name = "IsAcceptedFriendshipRequest") override val isAcceptedFriendshipRequest: Boolean?,
        @Json(name = "ProjectIds") override val projectIds: List<Int>?,
        @Json(name = "SpentTime") override val spentTime: Int?,
        @Json(name = "SpentMinutes") override val spentMinutes: Int?,
        @Json(name = "Category") override val category: TaskCategory?,
        @Json(name = "WorkflowStepsCount") override val workflowStepsCount: Int?,
        @Json(name = "WorkflowStepsDone") override val workflowStepsDone: Int?,
        @Json(name = "CurrentStep") override val currentStep: CurrentStepDto?,
        @Json(name = "LastTaskNoteId") override val lastTaskNoteId: Long?,
        @Json(name = "CreateDate") @DateJ override val createDate: Long,
        @Json(name = "LastReadTaskNoteId") override val lastReadTaskNoteId: Long?,
        @Json(name = "CanClose") override val canClose: Boolean?,
        @Json(name = "CanDelete") override val canDelete: Boolean?,
        @Json(name = "IsBlog") override val isBlog: Boolean?,
        @Json(name = "HasForm") override val hasForm: Boolean?,
        @Json(name = "FormId") override val formId: Long?,
        @Json(name = "FormName") override val formName: String?,
        @Json(name = "Followed") override val followed: Boolean?,
        @Json(name = "Subject") override val subject: String?,
        @Json(name = "IsAnyRejected") override val isAnyRejected: Boolean?,
        @Json(name = "LastCommentText") override val lastCommentText: String?,
        @Json(name = "LastImportantNoteId") override val lastImportantNoteId: Long?,
        @Json(name = "HasAccessiblePrivateChannel") override val hasAccessiblePrivateChannel: Boolean?
): TaskHeader
