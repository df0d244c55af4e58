/*
 * Declares the task data that task header implementations expose: ids of the task and its parent,
 * child and linked tasks, creator and assignee, note ids, dates and scheduling, form, time spent,
 * attachments, and watcher and approval states. Members that take a user id or a CacheController
 * need that input; the rest are read as properties.
 */
package net.pellania.androidclient.helpers

import java.util.Calendar
import net.pellania.androidclient.data.Attach
import net.pellania.androidclient.data.Attachment
import net.pellania.androidclient.data.CurrentStep
import net.pellania.androidclient.data.FormData
import net.pellania.androidclient.data.IAttachment
import net.pellania.androidclient.data.PersonAgreement
import net.pellania.androidclient.service.CacheController

//общий интерфейс с минимальным набором данных
interface ITaskHeader {
    val taskId: Long
    val parentTaskId: Long
    val childTaskIds: List<Long>
    val taskLinkIds: List<Long>
    fun getTaskReplyToId(userId: Int): Int
    fun canClose(userId: Int, cc: CacheController): Boolean
    val taskCreatorId: Int
    val taskCreateDate: Calendar
    val assigneeId: Int
    val type: Int
    val taskFollowInt: Int
    val currentStep: CurrentStep
    val lastServerNoteId: Long
    val lastNoteId: Long
    val lastReadNoteId: Long
    val lastImportantNoteId: Long
    val isAnyRejected: Boolean

    val taskLastCommentText: String
    fun getTaskSubject(cc: CacheController): String
    val taskBody: String
    val workflowStepsCount: Int
    val workflowStepsDone: Int
    val duration: Int
    val dueDate: Calendar
    val scheduleDate: Calendar?
    val scheduleDateTime: Calendar
    val due: Calendar
    val changeScheduled: Int
    val isAsap: Boolean
    val formName: String
    val form: FormData?
    val formId: Long
    val hasForm: Boolean
    val isBlog: Boolean
    val agreementRoleIds: List<Int>
    val taskCategory: Int
    val taskSpentMinutes: Int
    val taskSpentTime: Double
    val isFriendshipRequest: Boolean
    val savedAttachments: List<Attachment>
    val unsentAttachments: List<Attach>
    val attachments: List<@JvmWildcard IAttachment>
    val watcherParticipantIds: Collection<Int>
    val watcherParticipantsState: Collection<PersonAgreement>
    val approvalsListBySteps: java.util.ArrayList<java.util.ArrayList<PersonAgreement>>?
    fun getTaskProjectIds(): List<Int>
    val canDelete: Boolean
}
