/*
 * Defines the read-only shape of a task header as properties with no behaviour. Only id and
 * createDate are non-null, so any code that reads a TaskHeader must handle null for every other
 * property.
 */
package net.pellania.contract.data.task

import net.pellania.contract.data.CurrentStepDto
import net.pellania.contract.data.TaskCategory

interface TaskHeader {
    /**
     * This is one of only two properties that an implementation must always supply; the other is
     * createDate.
     */
    val id: Long
    val assigneeId: Int?
    val isAsap: Boolean?
    val type: TaskColorType?
    val needsAgreement: Boolean?
    val agreementRoleIds: List<Int>?
    val due: Long?
    val dueDate: Long?
    val duration: Int?
    val scheduleDateTime: Long?
    val isFriendshipRequest: Boolean?
    val isAcceptedFriendshipRequest: Boolean?
    val projectIds: List<Int>?
    val spentTime: Int?
    val spentMinutes: Int?
    val category: TaskCategory?
    val workflowStepsCount: Int?
    val workflowStepsDone: Int?
    val currentStep: CurrentStepDto?
    val lastTaskNoteId: Long?
    val createDate: Long
    val lastReadTaskNoteId: Long?
    val canClose: Boolean?
    val canDelete: Boolean?
    val isBlog: Boolean?
    val hasForm: Boolean?
    val formId: Long?
    val formName: String?
    val followed: Boolean?
    val subject: String?
    val isAnyRejected: Boolean?
    val lastCommentText: String?
    val lastImportantNoteId: Long?
    val hasAccessiblePrivateChannel: Boolean?
}
