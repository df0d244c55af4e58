/*
 * Holds the header fields of one task as an immutable value. getDateTimeStamp reduces its four
 * optional calendar fields to a single epoch-millisecond time, so callers get one number per task.
 */
package net.pellania.androidclient.helpers

import java.util.Calendar

/**
 * DataClass for Task header
 */
data class TaskHeader(
        val taskId: Long,
        val type: Int,
        val isFriendshipRequest: Boolean,
        val taskCreatorId: Int,
        val taskBody: String?,
        val isAsap: Boolean,
        val taskCategory: Int,
        val due: Calendar?,
        val dueDate: Calendar?,
        val duration: Int,
        val scheduleDate: Calendar?,
        val scheduleDateTime: Calendar?,
        val formName: String?,
        val taskProjectIds: List<Int>?,
        val agreementRoleIds: List<Int>,
        val taskLastCommentText: String?,
        val hasForm: Boolean,
        val formId: Long,
        val workflowStepString: String?,
        val taskSubject: String?,
        val hasPendingChanges: Boolean,
        val isClosed: Boolean,
        val stepName: String,
        val isUnreadByImportantNote: Boolean,
        val currentAgreementStep: Int,
        val isMeeting: Boolean = false
) {

    /**
     * Takes the first non-null of due, dueDate, scheduleDate and scheduleDateTime, in that order,
     * and returns 0L when all four are null. For example, if due is null and dueDate is set, it
     * returns dueDate's millis even when scheduleDate is earlier.
     */
    fun getDateTimeStamp(): Long {
        return due?.timeInMillis
                ?: (dueDate?.timeInMillis
                ?: (scheduleDate?.timeInMillis
                ?: (scheduleDateTime?.timeInMillis
                ?: 0L)))
    }

}
