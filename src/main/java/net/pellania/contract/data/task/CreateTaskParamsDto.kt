/*
 * Describes a task request as one JSON object whose keys are the PascalCase names given in the
 * Json annotations, read and written by an adapter that Moshi generates. Nearly every field is
 * nullable, and four fields (two Longs, a Boolean and an Int) cover due-date handling. The only
 * fixed value is the __type string, which goes into every object.
 */
package net.pellania.contract.data.task

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.AttachmentExDto
import net.pellania.contract.data.ExternalDataDto
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.form.FormDataDto

/**
 * None of the nullable properties has a default, so each caller must pass every one of them, even
 * if only as null. The last property, __type, defaults to a constant type-name string, so callers
 * leave it out and it is still sent. The class is open, so it can be subclassed. The three date
 * fields carry the DateJ annotation as well as their Json name. addedApprovalIdsBySteps is a list
 * of Int lists, not a flat list.
 */
@JsonClass(generateAdapter = true)
open class CreateTaskParamsDto(
    @Json(name = "TaskId") val taskId: Long?,
    @Json(name = "Text") val text: String?,
    @Json(name = "ReassignPersonId") val reassignPersonId: Int?,
    @Json(name = "DueDate") @DateJ val dueDate: Long?,
    @Json(name = "Due") @DateJ val due: Long?,

    @Json(name = "Duration") val duration: Int?,
    @Json(name = "IsDueDateChanged") val isDueDateChanged: Boolean?,
    @Json(name = "AsapType") val asapType: Int?,
    @Json(name = "Category") val category: TaskCategory?,
    @Json(name = "AddedProjectIds") val addedProjectIds: List<Int>?,
    @Json(name = "AddedApprovalIdsBySteps") val addedApprovalIdsBySteps: List<List<Int>>?,
    @Json(name = "IsBlog") val isBlog: Boolean?,
    @Json(name = "ScheduleDateTime") @DateJ val scheduleDateTime: Long?,
    @Json(name = "Form") val form: FormDataDto?,
    @Json(name = "Follow") val follow: Boolean?,
    @Json(name = "ExternalSource") val externalSource: ExternalDataDto?,
    @Json(name = "CloseType") val closeType: Int?,
    @Json(name = "ChangeScheduled") val changeScheduled: Int?,
    @Json(name = "AddedWatcherParticipantIds") val addedWatcherParticipantIds: List<Int>?,
    @Json(name = "RemovedWatcherParticipantIds") val removedWatcherParticipantIds: List<Int>?,
    @Json(name = "RerequestedWatcherParticipantIds") val rerequestedWatcherParticipantIds: List<Int>?,
    @Json(name = "RelativeDueDate") val relativeDueDate: Int?,
    @Json(name = "AttachmentsEx") val attachmentsEx: List<AttachmentExDto>?,
    @Json(name = "ParentTaskId") val parentTaskId: Long?,
    @Json(name = "Attachments") val attachments: List<AttachmentDto>?,
    @Json(name="__type") val type: String = "CreateTaskParams:#Pellania.ClientService.JsonClasses",
)
