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
 * Данные для редактирования задачи
 *
 * @see CreateTaskParamsDto содержит поля для создания задачи
 * @param approveType тип согласования
 * @param isReopened переоткрытие
 * @param confirmFriendship подтвердить дружбу
 * @param spentTime время, затраченное на задачу
 * @param spentMinutes минуты, затраченные на задачу
 * @param removedProjectIds ids удаляемых проектов
 * @param removedApprovalIdsBySteps этапы, которые удаляются
 * @param rerequestedApprovalIdsBySteps этапы, на повторное согласование
 * @param remindDueInDays напомнить о задаче за количество дней до даты выполнения
 * @param attachmentIdsToSign ids вложений к подписанию
 * @param attachmentIdsToRevokeSign ids вложений к отзыву подписи
 * @param deleteNoteId id удаляемой заметки
 * @param subject если параметр передан, то обновляет тему задачи
 * @param editNoteId id редактируемой заметки
 * @param removeAttachmentIds Удаляемые файлы
 * @param createdSubprocessTaskIds id задач подпроцесса
 */
@JsonClass(generateAdapter = true)
open class TaskChangeParamsDto(
    @Json(name = "ApproveType") val approveType: Int?,
    @Json(name = "IsReopened") val isReopened: Boolean?,
    @Json(name = "ConfirmFriendship") val confirmFriendship: Boolean?,
    @Json(name = "SpentTime") val spentTime: Int?,
    @Json(name = "SpentMinutes") val spentMinutes: Int?,
    @Json(name = "RemovedProjectIds") val removedProjectIds: List<Int>?,
    @Json(name = "RemovedApprovalIdsBySteps") val removedApprovalIdsBySteps: List<List<Int>>?,
    @Json(name = "RerequestedApprovalIdsBySteps") val rerequestedApprovalIdsBySteps: List<List<Int>>?,
    @Json(name = "RemindDueInDays") val remindDueInDays: Int?,
    @Json(name = "AttachmentIdsToSign") val attachmentIdsToSign: List<Int>?,
    @Json(name = "AttachmentIdsToRevokeSign") val attachmentIdsToRevokeSign: List<Int>?,
    @Json(name = "DeleteNoteId") val deleteNoteId: Long?,
    @Json(name = "Subject") val subject: String?,
    @Json(name = "EditNoteId") val editNoteId: Long?,
    @Json(name = "RemoveAttachmentIds") val removeAttachmentIds: List<Int>?,
    @Json(name = "CreatedSubprocessTaskIds") val createdSubprocessTaskIds: List<Long>?,

    @Json(name = "TaskId") taskId: Long?,
    @Json(name = "Text") text: String?,
    @Json(name = "ReassignPersonId") reassignPersonId: Int?,
    @DateJ
    @Json(name = "DueDate") dueDate: Long?,
    @DateJ @Json(name = "Due") due: Long?,
    @Json(name = "Duration") duration: Int?,
    @Json(name = "IsDueDateChanged") isDueDateChanged: Boolean?,
    @Json(name = "AsapType") asapType: Int?,
    @Json(name = "Category") category: TaskCategory?,

    @Json(name = "AddedProjectIds") addedProjectIds: List<Int>?,
    @Json(name = "AddedApprovalIdsBySteps") addedApprovalIdsBySteps: List<List<Int>>?,
    @Json(name = "IsBlog") isBlog: Boolean?,
    @DateJ @Json(name = "ScheduleDateTime") scheduleDateTime: Long?,
    @Json(name = "ChangeScheduled") changeScheduled: Int?,
    @Json(name = "Form") form: FormDataDto?,
    @Json(name = "Follow") follow: Boolean?,
    @Json(name = "ExternalSource") externalSource: ExternalDataDto?,
    @Json(name = "CloseType") closeType: Int?,
    @Json(name = "AddedWatcherParticipantIds") addedWatcherParticipantIds: List<Int>?,
    @Json(name = "RemovedWatcherParticipantIds") removedWatcherParticipantIds: List<Int>?,

    @Json(name = "RerequestedWatcherParticipantIds") rerequestedWatcherParticipantIds: List<Int>?,
    @Json(name = "RelativeDueDate") relativeDueDate: Int?,
    @Json(name = "AttachmentsEx") attachmentsEx: List<AttachmentExDto>?,
    @Json(name = "ParentTaskId") parentTaskId: Long?,
    @Json(name = "Attachments") attachments: List<AttachmentDto>?,
    @Json(name = "__type") type: String = "TaskChangeParams:#Pellania.ClientService.JsonClasses",
) : CreateTaskParamsDto(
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
    form,
    follow,
    externalSource,
    closeType,
    changeScheduled,
    addedWatcherParticipantIds,
    removedWatcherParticipantIds,
    rerequestedWatcherParticipantIds,
    relativeDueDate,
    attachmentsEx,
    parentTaskId,
    attachments,
    type
)
