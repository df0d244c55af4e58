/*
 * Turns TaskHeader data into task list entries: single tasks, form groups, pinned wrappers and one
 * unread-announcements summary. Due text, due colours and date strings come from TimeHelper.
 * Project labels are resolved through a getProject callback passed in by the caller. Every entry
 * gets a Long uid from generateUid, which folds task, form, role and step ids with base 31. The
 * object holds no state besides a constant.
 */
package net.pellania.androidclient.newdesign.adapters.sticky_header

import android.graphics.Color

import java.util.Calendar
import java.util.Locale

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.helpers.TaskHeader
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.task_list.GroupType
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

internal object TaskListMapper {

    /**
     * Longest part of a parent project name kept in visible type 2 before "…" is appended.
     */
    private const val PARENT_PROJECT_MAX_SYMBOLS: Int = 8

    /**
     * Builds one task row. Its uid depends only on taskId, so two headers with the same task id
     * get equal uids.
     */
    fun taskHeaderToTaskEntry(
        taskHeader: TaskHeader,
        visibleProjectNameType: Int,
        showPinned: Boolean = false,
        showEventsTags: Boolean,
        searchMatches: Long? = null,
        getProject: (id: Int) -> Project?,
    ): TaskListEntry.DueDateEntry.Task {
        val isTaskClosed = taskHeader.isClosed
        val due = taskHeader.due
        val dueDate = taskHeader.dueDate

        // Closed tasks and tasks with neither due nor dueDate get empty text. Otherwise due takes
        // priority over dueDate, and the flag tells TimeHelper whether the time-specific due value
        // was used.
        val dueTimeString: String = if (isTaskClosed || (due == null && dueDate == null)) {
            ""
        } else {
            val taskHeaderDuration = taskHeader.duration
            TimeHelper.getDueTextByDate(due ?: dueDate, due != null, taskHeaderDuration)
        }

        // Mirrors the text rule above: a colour of 0 goes with empty due text.
        val dueColor: Int = if (isTaskClosed || (due == null && dueDate == null)) {
            0
        } else {
            val taskHeaderDuration = taskHeader.duration
            TimeHelper.getDueTextColorByDate(due ?: dueDate, due != null, taskHeaderDuration)
        }


        // Drops the project whose id equals the task's form id, but only when the task has a form
        // with a non-zero formId. Ids for which getProject returns null are dropped by mapNotNull.
        val projects = taskHeader.taskProjectIds?.mapNotNull {
            if (!taskHeader.hasForm || taskHeader.formId == 0L || taskHeader.formId != it.toLong()) {
                getProject(it)
            } else {
                null
            }
        }

        val subject = taskHeader.taskSubject.orEmpty()
        val formName = taskHeader.formName
        // In pinned mode, cuts the form name plus one separator character from the front. For
        // example, subject "Leave: trip" with formName "Leave" cuts from index 6, giving "trip".
        // If the cut point is past the end, the subject is kept whole.
        val subjectTrim = when {
            showPinned && formName != null -> subject.trimHeader(formName.length + 1)
            else -> subject
        }

        // listCountToDisplay is the number of projects beyond the first, capped at 9. One project
        // gives 0, three give 2, and ten or more give 9. The colour and name come from the first
        // project only.
        return TaskListEntry.DueDateEntry.Task(
            generateUid(
                taskId = taskHeader.taskId,
                formId = 0L,
                roleId = 0,
                step = 0,
                isPinnedGroup = false
            ),
            taskHeader.taskId,
            subjectTrim,
            dueTimeString,
            dueColor,
            taskHeader.isAsap,
            isTaskClosed,
            taskHeader.taskLastCommentText.orEmpty(),
            taskHeader.workflowStepString,
            taskHeader.isUnreadByImportantNote,
            taskHeader.hasPendingChanges,
            getDueDateString(due, dueDate),
            getTextColor(taskHeader, ResourceUtils.getColor(R.color.text_h2)),
            listNameToDisplay = getProjectName(projects?.firstOrNull(), visibleProjectNameType, getProject),
            listColorToDisplay = projects?.firstOrNull()?.color?.let { Color.parseColor(it) },
            listCountToDisplay = projects?.let { if (it.size < 10) (it.size - 1).coerceAtLeast(0) else 9 } ?: 0,
            formName = formName,
            search = showEventsTags,
            userMentionedMeNoteId = searchMatches
        )

    }

    /**
     * Header text colour follows the due date, with defaultColor passed through to TimeHelper.
     * Without any due date, defaultColor is returned directly.
     */
    private fun getTextColor(task: TaskHeader, defaultColor: Int): Int {
        if (task.due != null || task.dueDate != null) {
            return TimeHelper.getDueTextColorByDate(
                task.due ?: task.dueDate, task.due != null, task.duration, defaultColor
            )
        }
        return defaultColor
    }

    /**
     * Uses due before dueDate. When both are null, it returns TimeHelper's no-due-date text.
     */
    private fun getDueDateString(due: Calendar?, dueDate: Calendar?): String {
        val date = due ?: dueDate
        return if (date == null)
            TimeHelper.getNoDueDateString()
        else
            TimeHelper.getDateString(date)
    }

    /**
     * Builds a form group header. Its uid uses taskId 0 plus formId, roleId and
     * currentAgreementStep, so groups differ per form, role and step. The title and due colours
     * are computed with different default colours.
     */
    fun taskHeaderToTaskGroup(
        taskHeader: TaskHeader,
        groupType: GroupType,
        roleId: Int,
        title: String,
        description: String?
    ): TaskListEntry.DueDateEntry.Form {
        return TaskListEntry.DueDateEntry.Form(
            generateUid(
                0,
                taskHeader.formId,
                roleId,
                taskHeader.currentAgreementStep,
                false
            ),
            title,
            getTextColor(taskHeader, ResourceUtils.getColor(R.color.text_primary)),
            description,
            formId = taskHeader.formId,
            step = taskHeader.currentAgreementStep,
            roleId = roleId,
            dueText = getDueDateString(taskHeader.due, taskHeader.dueDate),
            dueTextColor = getTextColor(taskHeader, ResourceUtils.getColor(R.color.text_h2)),
            groupType = groupType,
        )
    }

    fun createUnreadAnnouncementsEntry(
        taskIds: List<Long>,
        accountKey: AccountKey,
        cc: CacheController,
        tc: TaskCalculator,
        announcementIsEnabled: Boolean,
        ac: AccountController
    ): TaskListEntry.UnreadAnnouncements {
        // With more than one id, the subject is the pluralised count in upper case. With exactly
        // one, it is that task's subject. An empty list reaches taskIds[0] and throws
        // IndexOutOfBoundsException.
        val subject =
            if (taskIds.size > 1)
                ResourceUtils.getQuantityString(
                    R.plurals.new_announcements,
                    taskIds.size,
                    taskIds.size
                ).uppercase(Locale.getDefault())
            else
                tc.getSubject(taskIds[0])

        // Creator ids are deduplicated by toSet, which keeps first-seen order, then named and
        // joined with ", ". cc must also be a PersonLocalStore, or the cast throws
        // ClassCastException.
        val creators =
            taskIds.map { tc.getCreatorId(it) }
                .toSet()
                .mapIndexed { i, pid ->
                    (if (i > 0) ", " else "") + Person.getName(
                        pid,
                        accountKey,
                        cc as PersonLocalStore,
                        ac
                    )
                }
                .fold(StringBuilder()) { acc, s ->
                    acc.append(s)
                }

        return TaskListEntry.UnreadAnnouncements(subject, creators.toString(), announcementIsEnabled)
    }

    /**
     * Wraps a normal task entry built with pinned trimming and event tags both off.
     */
    fun taskHeaderToPinnedTaskEntry(
        header: TaskHeader,
        visibleProjectNameType: Int,
        getProject: (id: Int) -> Project?
    ): TaskListEntry.PinnedTask {
        return TaskListEntry.PinnedTask(
            generateUid(header.taskId, 0L, 0, 0, false),
            taskHeaderToTaskEntry(header, visibleProjectNameType, false, false, getProject = getProject)
        )
    }

    /**
     * Returns the text from index from onward, trimmed. A negative index or one at or beyond the
     * length returns the string unchanged.
     */
    fun String.trimHeader(from: Int): String {
        return if (from < 0 || from >= this.length) this else (this.substring(from,
            length
        )).trim()
    }

    /**
     * Создает уникальный uid.
     * Все поля собираются как набор монотонных сумм.
     * Каждое число + список простых число.
     * edge case: значение формы может совпасть с id таски.
     * */
    private fun generateUid(
        taskId: Long,
        formId: Long,
        roleId: Int,
        step: Int,
        isPinnedGroup: Boolean
    ): Long {
        // Each field is folded as previous times 31 plus the next value. For example, taskId 2
        // with all other inputs zero gives 62, then 1922, then 59582, then 1847042. Long
        // arithmetic wraps silently on overflow.
        val base = 31L
        val registryTaskId = taskId * base + formId
        val registryFormId = registryTaskId * base + roleId
        val registryRoleId = registryFormId * base + step
        return registryRoleId * base + if (isPinnedGroup) 1L else 0L
    }

    /**
     * A null project gives null. Type 1 shows the parent's name if parentId > 0 and the parent is
     * found, otherwise the project's own name. Type 2 shows the parent name cut to 8 characters,
     * plus "…" if it was longer, then "/" and the project name; parent "Marketing Team" with
     * project "Q1" gives "Marketin…/Q1". Any other type shows the project's own name.
     */
    private fun getProjectName(
        project: Project?,
        visibleType: Int,
        getProject: (id: Int) -> Project?
    ): String? =
        when {
            project == null -> null

            visibleType == 1 -> {
                val parentProject =
                    if (project.parentId > 0) getProject(project.parentId) else null
                parentProject?.name ?: project.name
            }

            visibleType == 2 -> {
                val parentProject =
                    if (project.parentId > 0) getProject(project.parentId) else null

                parentProject?.let {
                    val notLastDot =
                        if (it.name.length > PARENT_PROJECT_MAX_SYMBOLS) "…" else ""

                    val substring = (it.name.substring(
                        0,
                        kotlin.math.min(it.name.length, PARENT_PROJECT_MAX_SYMBOLS)
                    ) + notLastDot)

                    "$substring/${project.name}"
                } ?: project.name
            }

            else -> project.name
        }


}
