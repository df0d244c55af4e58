package net.pellania.androidclient.helpers

import net.pellania.androidclient.OldUtils
import net.pellania.androidclient.data.InboxGroupEntity
import net.pellania.androidclient.data.SyncEventNewTask
import net.pellania.androidclient.data.TaskList
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * Reads the cached task lists of one account through one TaskCalculator, so local changes that
 * are not synced yet (reads, category changes, deletions) count: the ids and headers of a list,
 * the inbox groups, the pinned tasks and the unread counters.
 *
 * List types: 1 by me, 2 recent, 3 all, 4 search/private list, 5 announcements, 6 inbox,
 * -9 inbox sorted by due date, 7 pinned, 8 snoozed, 9 scheduled, 10 following, -2 active,
 * -3 finished, -4 for me. Inbox groups are lists of type 6 stored under their group id.
 *
 * Filter bits of [getTaskHeaders]: 1 keeps only tasks that are not closed; 2 leaves out tasks
 * whose (local) category moved them out of the list, e.g. a task snoozed or pinned from the inbox,
 * and the friendship requests that the inbox shows as requests above its list.
 */
class TaskListCalculator(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    @Suppress("unused") private val formDataCalculatorFactory: FormDataCalculatorFactory,
    taskCalculatorFactory: TaskCalculatorFactory
) {
    val taskCalculator: TaskCalculator = taskCalculatorFactory.create()

    /**
     * Ids of a cached list in its order, without deleted tasks and tasks the cache lacks; the
     * announcements (5) start with the user's own that are not sent yet (under their temporary ids).
     */
    fun getTaskIds(listType: Int): List<Long> {
        val ids = idsOf(cc.getTaskList(listType))
        if (listType != 5) return ids
        return cc.syncEvents.filterIsInstance<SyncEventNewTask>().map { it.taskId }.filter { exists(it) && taskCalculator.isBlog(it) } + ids
    }

    fun getTaskHeaders(listType: Int): List<TaskHeader> = getTaskHeaders(listType, null, null, 0)

    /**
     * Headers of a cached list. projectId keeps the tasks of that project (list); requestId,
     * when given, must be the request the cached list answers, else the result is empty.
     */
    fun getTaskHeaders(listType: Int, projectId: Int?, requestId: Int?, filter: Int): List<TaskHeader> {
        val taskList = cc.getTaskList(listType) ?: return emptyList()
        if (requestId != null && taskList.__requestId != requestId) return emptyList()
        return idsOf(taskList)
            .filter { projectId == null || taskCalculator.getProjectIds(it)?.contains(projectId) == true }
            .filter { passes(it, listType, filter) }
            .map { taskCalculator.createTaskHeader(it) }
    }

    fun taskIdsToTaskHeaders(taskIds: List<Long>): List<TaskHeader> =
        taskIds.filter { exists(it) }.map { taskCalculator.createTaskHeader(it) }

    /**
     * Pinned tasks of the inbox: tasks of the pinned list and of the inbox whose category is
     * pinned (2), pinned ones first, each once.
     */
    val pinnedTaskHeaders: List<TaskHeader>
        get() = LinkedHashSet<Long>().apply {
            addAll(getTaskIds(7))
            addAll(getTaskIds(6))
        }.filter { taskCalculator.isPinned(it) }
            .map { taskCalculator.createTaskHeader(it) }

    /**
     * Tasks of an inbox group that are still in the inbox, less the ones already shown elsewhere.
     */
    fun getGroupIds(group: InboxGroupEntity, ignoreTaskIds: Set<Long>): MutableList<Long> =
        idsOf(cc.getTaskList(6, group.id))
            .filter { !ignoreTaskIds.contains(it) && passes(it, 6, 2) }
            .toMutableList()

    fun getGroupTaskHeaders(inboxGroupId: Int): MutableList<TaskHeader> =
        idsOf(cc.getTaskList(6, inboxGroupId))
            .filter { passes(it, 6, 2) }
            .map { taskCalculator.createTaskHeader(it) }
            .toMutableList()

    /**
     * Unread tasks (by an important note) among the ids; when the group's list holds only the
     * first page, the server's counter is taken if it is larger.
     */
    fun getUnreadCount(taskIds: Collection<Long>, groupId: Int): Int {
        val local = taskIds.count { TaskHelper.isUnreadByImportantNote(it, taskCalculator) }
        val taskList = cc.getTaskList(6, groupId)
        return if (taskList != null && taskList.hasMore) maxOf(local, taskList.unreadTasksCounter) else local
    }

    /** Unread tasks of the inbox, its groups and pinned tasks included. */
    val inboxUnreadCount: Int
        get() {
            val ids = LinkedHashSet<Long>(getTaskIds(6))
            cc.getProfile(accountKey)?.inboxGroups?.forEach { ids.addAll(idsOf(cc.getTaskList(6, it.id))) }
            val local = ids.count { passes(it, 6, 0) && isInboxCategory(it) && TaskHelper.isUnreadByImportantNote(it, taskCalculator) }
            val inbox = cc.getTaskList(6)
            return if (inbox != null && inbox.hasMore) maxOf(local, inbox.unreadTasksCounter) else local
        }

    /**
     * Whether the task belongs to the list: it is in the cached list (under its id or its
     * temporary id), or it is the user's new task and the list shows such tasks (by me, recent,
     * all; the inbox when it is assigned to the user).
     */
    fun isInTaskList(listType: Int, taskId: Long, requestId: Int?): Boolean {
        val taskList = cc.getTaskList(listType) ?: return false
        if (requestId != null && taskList.__requestId != requestId) return false
        val ids = taskList.tasksIdList
        if (ids.contains(taskId) || ids.contains(cc.getTaskIdByTempId(taskId)) || ids.contains(cc.getTempIdByTaskId(taskId))) return true
        if (!exists(taskId)) return false
        return when (listType) {
            1 -> taskCalculator.getCreatorId(taskId) == accountKey.userId
            2, 3 -> true
            6 -> taskCalculator.getAssigneeId(taskId) == accountKey.userId && isInboxCategory(taskId)
            else -> false
        }
    }

    /** An announcement of another user that the user has not read yet. */
    val isThereNewAnnouncement: Boolean
        get() = getTaskIds(5).any { id ->
            val creatorId = taskCalculator.getCreatorId(id)
            creatorId != 0 && creatorId != accountKey.userId && taskCalculator.getLastReadNoteId(id) == 0L
        } || cc.getAnnouncementPushNoteList()?.pushNotes?.isNotEmpty() == true

    /**
     * The server counts changes of announcements by a version number; the cached announcements
     * are outdated when none are cached yet or the newest note among them is older than it.
     */
    fun announcementsTasksAreOutdated(version: Int): Boolean {
        val ids = getTaskIds(5)
        if (ids.isEmpty()) return true
        val newest = ids.maxOf { taskCalculator.getLastServerNoteId(it) }
        return newest < version
    }

    /** Tasks of the cached lists whose date (due, due date, schedule date) falls in [start, end]. */
    fun getDaysWithTasks(start: Long, end: Long): List<TaskHeader> {
        val ids = LinkedHashSet<Long>()
        for (type in intArrayOf(6, 7, 8, 9, 10, 1, 2, 3, -2, -4)) ids.addAll(getTaskIds(type))
        return ids.map { taskCalculator.createTaskHeader(it) }
            .filter { val ts = it.getDateTimeStamp(); ts != 0L && ts in start..end }
    }

    private fun idsOf(taskList: TaskList?): List<Long> {
        if (taskList == null) return emptyList()
        val seen = HashSet<Long>()
        return taskList.tasksIdList.filter { it != null && seen.add(it) && exists(it) }
    }

    private fun exists(taskId: Long): Boolean =
        !taskCalculator.isDeleted(taskId) && taskCalculator.getTaskHeader(taskId) != null

    /** A friendship request that the inbox shows as a request above its list: from someone else, or closed and unread. */
    fun isShownAsFriendshipRequest(taskId: Long): Boolean = taskCalculator.isFriendshipRequest(taskId) &&
        (taskCalculator.getCreatorId(taskId) != accountKey.userId || taskCalculator.isClosed(taskId) && TaskHelper.isUnreadByImportantNote(taskId, taskCalculator))

    private fun isInboxCategory(taskId: Long): Boolean = taskCalculator.getCategory(taskId).let { it == 0 || it == 1 || it == 2 }

    private fun passes(taskId: Long, listType: Int, filter: Int): Boolean {
        if (filter and 1 != 0 && taskCalculator.isClosed(taskId)) return false
        if (filter and 2 != 0) {
            if (listType == 6 && isShownAsFriendshipRequest(taskId)) return false
            val category = taskCalculator.getCategory(taskId)
            if (category != 0) {
                val kept = when (listType) {
                    6 -> category == 1
                    -9 -> category == 1 || category == 2
                    else -> OldUtils.getCategoryByListType(listType).let { it == 0 || it == category }
                }
                if (!kept) return false
            }
        }
        return true
    }
}
