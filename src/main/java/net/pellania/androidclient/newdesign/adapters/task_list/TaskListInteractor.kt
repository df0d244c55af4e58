/*
 * Builds the ordered list of entries shown on a task list screen and publishes it through a
 * BehaviorSubject that the UI observes. Each getTaskListEntries call first swaps in a fresh
 * calculator from the factory. For inbox lists it then adds the service-desk reply banner, the
 * unread announcements banner, pinned tasks, friendship requests and a divider. After that come
 * the task headers: optionally sorted by due date, folded into form, step or role groups, and
 * split by date headers. calculateTaskList wraps this and drops results whose request id no longer
 * matches the cached list. The delay and schedule actions reuse whichever calculator was created
 * last.
 */
package net.pellania.androidclient.newdesign.adapters.task_list

import android.content.Intent
import android.text.Html
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.InboxGroupEntity
import net.pellania.androidclient.data.InboxGroupingType
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ProjectHelper
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskHeader
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListMapper
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ServiceDeskRepository
import net.pellania.androidclient.ui.task_list.GroupType
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.common.core.account.AccountKey

class TaskListInteractor @JvmOverloads constructor(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val pm: PreferencesManager,
    private val sdRepository: ServiceDeskRepository,
    private val ac: AccountController,
    private val taskListCalculatorFactory: TaskListCalculatorFactory,
    private val syncInteractor: SyncInteractor,
    private val broadcaster: Broadcaster,
    private val announcementsIsEnabled: Boolean = true
) {

    companion object {
        private const val TAG = "TaskListInteractor"

        @JvmStatic
        fun getGroupType(profile: Profile?, listType: Int): GroupType? {
            if (profile == null) return null
            if (!isInbox(listType)) return null
            return if (Profile.manualGroupingInbox(profile)) {
                if (Profile.autoGroupingInInbox(profile)) {
                    when (profile.inboxGroupingType) {
                        InboxGroupingType.BY_FORM.ordinal -> GroupType.BY_FORM
                        InboxGroupingType.BY_FORM_AND_STEP.ordinal-> GroupType.BY_FORM_AND_STEP
                        else -> null
                    }
                } else {
                    null
                }
            } else if (Profile.groupFormsInInbox(profile)) {
                // Without custom inbox settings the capability flags decide first, and role
                // grouping wins over step grouping. If neither flag is set, the per-profile
                // switches below still apply.
                if (!Profile.customInboxSettingsImplemented(profile)) {
                    if (Profile.taskGroupingByRoleImplemented(profile)) return GroupType.BY_ROLE
                    if (Profile.groupFormsByStepsImplemented(profile)) return GroupType.BY_FORM_STEPS_AND_ROLES
                }
                val groupByStep = profile.groupByStep()
                val groupByRole = profile.groupByRole()
                when {
                    groupByStep && groupByRole -> GroupType.BY_FORM_STEPS_AND_ROLES
                    groupByStep -> GroupType.BY_FORM_AND_STEP
                    groupByRole -> GroupType.BY_ROLE
                    else -> GroupType.BY_FORM
                }
            } else {
                null
            }
        }

        private fun isInbox(listType: Int): Boolean =
            listType == BaseRequest.LISTTYPE_INBOX
        /**
         * Packs form id, step number and role id into one key, using 31 as the multiplier.
         * Example: BY_FORM_AND_STEP with formId 10, step 2 and no role gives 31*(31*10+2)+0 =
         * 9672. BY_ROLE with role 7 gives 7, because form and step are zeroed. Zero is the "no
         * group" result that updateTaskGroups skips.
         */
        private fun generateGroupHashCode(groupType: GroupType, taskHeader: TaskHeader, agreementRoleId: Int = 0): Int {
            val formId = if (groupType == GroupType.BY_ROLE) {
                0L
            } else if (groupType == GroupType.BY_FORM || groupType == GroupType.BY_FORM_AND_STEP || groupType == GroupType.BY_FORM_STEPS_AND_ROLES) {
                // This return exits generateGroupHashCode itself, so form-based grouping never
                // groups a task whose formId is 0.
                taskHeader.formId.takeIf { it != 0L } ?: return 0
            } else {
                0L
            }
            val stepNumber = if (groupType == GroupType.BY_ROLE || groupType == GroupType.BY_FORM) {
                0
            } else if (groupType == GroupType.BY_FORM_AND_STEP || groupType == GroupType.BY_FORM_STEPS_AND_ROLES) {
                taskHeader.currentAgreementStep
            } else {
                0
            }
            return 31 * (31 * formId.hashCode() + stepNumber) + agreementRoleId
        }

        /**
         * Lives in the companion, so the interactor is passed in explicitly to reach its cache,
         * account key and account controller. It adds the task to the group for groupHash,
         * creating that group on first use. The title is the role name for BY_ROLE and the form
         * name otherwise, with an empty string when either is missing.
         */
        private fun updateTaskGroups(
            taskListInteractor: TaskListInteractor,
            groupType: GroupType,
            taskGroupMap: HashMap<Int, TaskListEntry.DueDateEntry.Form>,
            groupHash: Int,
            taskHeader: TaskHeader,
            agreementRoleId: Int = 0
        ) {
            if (groupHash == 0) return
            val role = taskListInteractor.cc.getPerson(agreementRoleId)
            // A role id that is set but absent from the cache leaves the task out of that group.
            // The task can then still appear on its own in the second pass of
            // calculateTaskListWithGroups.
            if (agreementRoleId != 0 && role == null) {
                return
            }
            val roleName = role?.name(taskListInteractor.accountKey, taskListInteractor.ac)
            val groupTitle = when (groupType) {
                GroupType.BY_ROLE -> roleName ?: ""
                GroupType.BY_FORM, GroupType.BY_FORM_AND_STEP, GroupType.BY_FORM_STEPS_AND_ROLES -> taskHeader.formName ?: ""
            }
            val groupSubtitle = when (groupType) {
                GroupType.BY_ROLE -> null
                GroupType.BY_FORM_AND_STEP -> taskHeader.stepName
                GroupType.BY_FORM -> null
                // When the role is the current user, the subtitle shows only the step name. For
                // any other role it reads like "Manager (Approval)", taken from the role name and
                // the step name.
                GroupType.BY_FORM_STEPS_AND_ROLES -> if (agreementRoleId == taskListInteractor.accountKey.userId) {
                    taskHeader.stepName
                } else {
                    "$roleName (${taskHeader.stepName})"
                }
            }
            // Only the first task seen for a hash decides the group's title and subtitle. Later
            // tasks with the same hash only add their ids and unread state.
            val taskGroup = taskGroupMap.getOrPut(groupHash) {
                TaskListMapper.taskHeaderToTaskGroup(
                    taskHeader,
                    groupType,
                    agreementRoleId,
                    groupTitle,
                    groupSubtitle
                )
            }
            taskGroup.mutableTaskIds.add(taskHeader.taskId)
            if (taskHeader.isUnreadByImportantNote) {
                // unreadCount counts tasks unread by an important note, not all unread tasks.
                taskGroup.unreadCount++
            }
        }
    }

    /**
     * Replays the latest list to new subscribers. Nothing is emitted until calculateTaskList runs
     * for the first time.
     */
    private val taskListSubject = BehaviorSubject.create<List<TaskListEntry>>()
    /**
     * Replaced at the start of every getTaskListEntries call. delayTask, isInTaskList,
     * scheduleTask and getPinnedTasks therefore act on the most recently created calculator.
     */
    private var mTaskListCalculator = taskListCalculatorFactory.create()

    val taskListObservable: Observable<List<TaskListEntry>>
        get() = taskListSubject

    /**
     * When requestId is given, nothing is emitted unless the cached list for listType carries that
     * same __requestId, so answers to superseded requests are dropped. onlyActiveTasks becomes
     * filter 1 or 0, and pinned tasks default to only those unread by an important note.
     */
    fun calculateTaskList(listType: Int, inboxGroupId: Int?, isDueSorted: Boolean, onlyActiveTasks: Boolean, requestId: Int? = null, privateListProjectId: Int? = null, showPinnedTasks: Boolean = false) {
        requestId?.let {
            val taskList = cc.getTaskList(listType)
            if (taskList?.__requestId != requestId) return
        }
        taskListSubject.onNext(getTaskListEntries(listType, inboxGroupId, requestId, isDueSorted, if (onlyActiveTasks) 1 else 0, privateListProjectId, showPinnedTasks))
    }

    /**
     * Walks the profile's inbox groups in order and passes the ids already claimed as the ignore
     * set. A task taken by an earlier group is therefore offered to later groups as excluded, and
     * groups that come back empty are omitted.
     */
    private fun calculateModernGroups(): List<TaskListEntry.DueDateEntry.ModernGroup> {
        val profile = cc.getProfile(accountKey)
        val groups = profile?.inboxGroups ?: emptyList()
        val result = mutableListOf<TaskListEntry.DueDateEntry.ModernGroup>()
        val taskIds = mutableSetOf<Long>()
        _L.i(TAG, "calculateModernGroups, groups: ${groups}")
        groups.forEach { group ->
            calculateModernGroup(group, taskIds)?.let { entry ->
                result.add(entry)
                taskIds.addAll(entry.taskIds)
            }
        }
        return result
    }

    /**
     * Returns null when the group has no tasks left after exclusion. The title comes from the
     * first of formId, projectId or roleId that is not -1, then from the subject or the person.
     * For example, formId -1 with projectId 5 uses project 5's name.
     */
    private fun calculateModernGroup(group: InboxGroupEntity, ignoreTaskIds: Set<Long>): TaskListEntry.DueDateEntry.ModernGroup? {
        val taskIds = mTaskListCalculator.getGroupIds(group, ignoreTaskIds)
        if (taskIds.isEmpty()) return null
        val name = when {
            group.formId != -1 -> {
                val form = cc.getForm(group.formId.toLong(), true)
                form?.name ?: ""
            }
            group.projectId != -1 -> {
                val project = cc.getProject(group.projectId)
                project.name ?: ""
            }
            group.roleId != -1 -> {
                val person = cc.getPerson(group.roleId)
                person?.name(accountKey, ac) ?: ""
            }
            // A group with no form, project, role or person is named by its subject words joined
            // with spaces. An empty subject drops the group even when it holds tasks.
            group.personId == -1 -> {
                if (group.subject.isEmpty()) return null
                group.subject.joinToString(separator = " ")
            }
            else -> {
                val person = cc.getPerson(group.personId)
                person?.name(accountKey, ac) ?: ""
            }
        }
        return TaskListEntry.DueDateEntry.ModernGroup(
            group.id.toLong(),
            title = name,
            groupId = group.id,
            unreadCount = mTaskListCalculator.getUnreadCount(taskIds, group.id),
            taskIds = taskIds
        )
    }

    /**
     * Works in two passes over the headers. The first pass fills the group map and, unless
     * groupOneTask is set, removes groups with fewer than two tasks. The second pass keeps header
     * order, emits each surviving group once at its first task's position, and emits a plain entry
     * only for tasks in no surviving group. Example with BY_FORM: A(form 10), B(form 20), C(form
     * 10) gives group 10 holding A and C, then plain B.
     */
    private fun calculateTaskListWithGroups(originalTaskHeaders: List<TaskHeader>, groupType: GroupType, listType: Int, groupOneTask: Boolean = false): ArrayList<TaskListEntry.DueDateEntry> {
        val taskGroupMap = hashMapOf<Int, TaskListEntry.DueDateEntry.Form>()
        originalTaskHeaders.forEach { taskHeader ->
            when (groupType) {
                // The current user's own role is skipped for BY_ROLE, so no group is made for it.
                // BY_FORM_STEPS_AND_ROLES keeps it, and such a group gets the step-only subtitle.
                GroupType.BY_ROLE -> taskHeader.agreementRoleIds.forEach { id ->
                    if (id.toInt() != accountKey.userId) {
                        updateTaskGroups(this, groupType, taskGroupMap,
                                generateGroupHashCode(groupType, taskHeader, id.toInt()), taskHeader, id.toInt())
                    }
                }
                GroupType.BY_FORM_AND_STEP, GroupType.BY_FORM -> updateTaskGroups(this, groupType, taskGroupMap,
                        generateGroupHashCode(groupType, taskHeader), taskHeader)
                GroupType.BY_FORM_STEPS_AND_ROLES -> {
                    taskHeader.agreementRoleIds.forEach { id ->
                        updateTaskGroups(this, groupType, taskGroupMap,
                                generateGroupHashCode(groupType, taskHeader, id.toInt()), taskHeader, id.toInt())
                    }
                }
            }
        }
        if (!groupOneTask) {
            // The iterator is used so entries can be removed while walking the map. Groups removed
            // here send their single task back to being listed on its own.
            val iterator = taskGroupMap.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().value.taskIds.size < 2) iterator.remove()
            }
        }
        val repeatedGroups = HashSet<Int>()
        val items = arrayListOf<TaskListEntry.DueDateEntry>()
        // Event tags are shown only for list types 4 and 0, and only when the user profile has the
        // snippets flag.
        val showEventTags = if (Profile.hasSnippetsFlag(ac.getUserProfile(accountKey))
                && (listType == 4 || listType == 0)) true else false
        originalTaskHeaders.forEach { taskHeader ->
            when (groupType) {
                GroupType.BY_ROLE, GroupType.BY_FORM_STEPS_AND_ROLES -> {
                    // Set when any of the task's role groups survived. Such a task then appears
                    // only inside those groups, never also as a plain row.
                    var wasToday = false
                    taskHeader.agreementRoleIds.forEach { id ->
                        val groupHash = generateGroupHashCode(groupType, taskHeader, id.toInt())
                        // A task with several roles can open several groups at its position.
                        // repeatedGroups keeps each group from being emitted twice by later tasks.
                        if (taskGroupMap.containsKey(groupHash) && !repeatedGroups.contains(groupHash)) {
                            items.add(taskGroupMap[groupHash]!!)
                            repeatedGroups.add(groupHash)
                        }
                        if (taskGroupMap.containsKey(groupHash)) wasToday = true
                    }
                    if (!wasToday) {
                        items += TaskListMapper.taskHeaderToTaskEntry(
                            taskHeader,
                            pm.taskListProjectVisibleNameType,
                            showPinned = false,
                            showEventsTags = showEventTags,
                            searchMatches = cc.getTask(taskHeader.taskId)?.userMentionedMeNoteId
                        ) { color: Int -> ProjectHelper.getProjectWithParentColor(color, true, cc) }
                    }
                }
                GroupType.BY_FORM_AND_STEP, GroupType.BY_FORM -> {
                    val groupHash = generateGroupHashCode(groupType, taskHeader)
                    // A task whose hash is 0 or whose group was removed is not in the map, so it
                    // is listed as a plain task entry.
                    if (!taskGroupMap.containsKey(groupHash)) {
                        items += TaskListMapper.taskHeaderToTaskEntry(
                            taskHeader,
                            pm.taskListProjectVisibleNameType,
                            showPinned = false,
                            showEventsTags = showEventTags,
                            searchMatches = cc.getTask(taskHeader.taskId)?.userMentionedMeNoteId
                        ) { color: Int -> ProjectHelper.getProjectWithParentColor(color, true, cc) }
                    }
                    if (taskGroupMap.containsKey(groupHash) && !repeatedGroups.contains(groupHash)) {
                        items.add(taskGroupMap[groupHash]!!)
                        repeatedGroups.add(groupHash)
                    }
                }
            }
        }
        return items
    }

    fun delayTask(taskId: Long) {
        // The read broadcast is sent only when setTaskRead reports true. The change-category
        // comment with category 3 and the hidden-task snackbar are sent in every case.
        if (cc.setTaskRead(taskId, mTaskListCalculator.taskCalculator)) {
            broadcaster.sendTaskRead(taskId, accountKey)
        }
        syncInteractor.addChangeCategoryComment(taskId, 3, mTaskListCalculator.taskCalculator)
        broadcaster.sendShowSnackbarTaskHidden(taskId)
    }

    /**
     * Batch form of delayTask: it sends no broadcasts or snackbar, but starts a sync explicitly
     * after queuing the comments.
     */
    fun delayTasks(taskIds: List<Long>) {
        cc.setTasksRead(taskIds, mTaskListCalculator.taskCalculator, false)
        syncInteractor.addChangeCategoryComments(taskIds, 3, mTaskListCalculator.taskCalculator, false)
        syncInteractor.sync(false)
    }

    /**
     * Delegates to the current calculator. Note that the calculator takes listType before taskId.
     */
    fun isInTaskList(taskId: Long, listType: Int, requestId: Int? = null) =
            mTaskListCalculator.isInTaskList(listType, taskId, requestId)

    /**
     * Passes the intent to RemindMenuFragment together with this interactor's current task
     * calculator and sync interactor.
     */
    fun scheduleTask(intent: Intent) {
        RemindMenuFragment.scheduleTask(intent, mTaskListCalculator.taskCalculator, syncInteractor)
    }

    @JvmOverloads
    fun getTaskListEntries(listType: Int, inboxGroupId: Int? = null, requestId: Int? = null, isDueSorted: Boolean = false, filter: Int = 0, privateListProjectId: Int? = null, showPinnedTasks: Boolean = true): List<TaskListEntry> {
        updateTaskListCalculator()
        val result = ArrayList<TaskListEntry>()
        val showEventTags = if (Profile.hasSnippetsFlag(ac.getUserProfile(accountKey))
            && (listType == 4 || listType == 0)) true else false
        if (isInbox(listType)) {
            // add a Service desk reply banner to the first of task list
            val sdReply = sdRepository.getSdReply()
            // The banner is added only when the reply has unread comments. The last comment's HTML
            // is reduced to plain text first.
            if (sdReply.hasUnreadComments()) {
                val replyText = stripHtml(sdReply.lastCommentText)
                result.add(TaskListEntry.UnreadServiceDeskReply(replyText))
            }

            // add an unread announcements banner to the first of task list
            val unreadAnnouncementsIds: List<Long> = getUnreadAnnouncementsIds()
            if (unreadAnnouncementsIds.isNotEmpty()) {
                result.add(TaskListMapper.createUnreadAnnouncementsEntry(
                    unreadAnnouncementsIds,
                    accountKey,
                    cc,
                    mTaskListCalculator.taskCalculator,
                    announcementsIsEnabled,
                    ac))
            }
            val pinnedTasks = mTaskListCalculator.pinnedTaskHeaders
            if (pinnedTasks.isNotEmpty()) {
                // With showPinnedTasks every pinned task is listed. Otherwise only pinned tasks
                // unread by an important note still surface.
                result += if (showPinnedTasks) {
                    pinnedTasks.map { taskHeader ->
                        TaskListMapper.taskHeaderToPinnedTaskEntry(
                            taskHeader, pm.taskListProjectVisibleNameType) { color: Int -> ProjectHelper.getProjectWithParentColor(color, true, cc) }
                    }
                } else {
                    pinnedTasks
                            .filter { taskHeader -> taskHeader.isUnreadByImportantNote }
                            .map { taskHeader ->
                                TaskListMapper.taskHeaderToPinnedTaskEntry(
                                        taskHeader, pm.taskListProjectVisibleNameType) { color: Int -> ProjectHelper.getProjectWithParentColor(color, true, cc) }
                            }
                }
            }

            // Each friendship request carries the account's user id, a task entry and the
            // creator's display name. The !! on authorName throws if that name cannot be resolved.
            val friendshipRequests = getFriendshipRequests(listType).map { observedTaskHeader ->
                val authorName = Person.getName(
                    mTaskListCalculator.taskCalculator.getCreatorId(observedTaskHeader.taskId),
                    accountKey,
                    cc as PersonLocalStore,
                    ac
                )
                val accountId = accountKey.userId
                val header =
                    TaskListMapper.taskHeaderToTaskEntry(
                        observedTaskHeader,
                        pm.taskListProjectVisibleNameType,
                        showPinned = false,
                        showEventsTags = showEventTags,
                        searchMatches = cc.getTask(observedTaskHeader.taskId)?.userMentionedMeNoteId
                    ) { color: Int -> ProjectHelper.getProjectWithParentColor(color, true, cc) }
                TaskListEntry.FriendshipRequest(
                    accountId,
                    header,
                    authorName!!
                )
            }
            result.addAll(friendshipRequests)

            // add a divider only if something was added above
            if (result.isNotEmpty()) {
                result += TaskListEntry.Divider
            }
        }

        val originalTaskHeaders: MutableList<TaskHeader>
        if (listType == BaseRequest.LISTTYPE_INBOX_GROUP) {
            originalTaskHeaders = mTaskListCalculator.getGroupTaskHeaders(inboxGroupId!!)
        } else {
            val taskIds = mutableSetOf<Long>()
            // With modern grouping in the inbox, ids claimed by any inbox group are removed from
            // the plain list. The accumulation mirrors calculateModernGroups, so each task shows
            // up either in a group or in the list.
            if (isInbox(listType) && Profile.modernGroup(cc.getProfile(accountKey))) {
                val profile = cc.getProfile(accountKey)
                val groups = profile?.inboxGroups ?: emptyList()
                groups.forEach { group ->
                    taskIds.addAll(mTaskListCalculator.getGroupIds(group, taskIds))
                }
            }
            // Bit 2 is always set on the filter, so filter 0 becomes 2 and filter 1 becomes 3. The
            // local list types are first mapped to the server inbox type.
            val actualTaskHeaders = mTaskListCalculator.getTaskHeaders(convertFromLocalListType(listType), privateListProjectId, requestId, filter or 2)
            originalTaskHeaders = actualTaskHeaders.filter {
                !taskIds.contains(it.taskId)
            }.toMutableList()
        }

        // Sorting happens before grouping, so each form or role group takes the position of its
        // earliest-due task.
        if (isDueSorted) sortByDueDate(originalTaskHeaders)

        val taskEntryList = mutableListOf<TaskListEntry>()

        val profile = ac.getUserProfile(accountKey)
        val groupType = Profile.getGroupType(profile, listType)

        if (Profile.modernGroup(profile) && listType == BaseRequest.LISTTYPE_INBOX) {
            taskEntryList.addAll(calculateModernGroups())
        }

        if (groupType != null) {
            // Single-task groups are kept when groups sit at the top or when grouping is by role.
            val groupOneTask = Profile.inboxGroupsAtTop(profile) || groupType == GroupType.BY_ROLE
            taskEntryList.addAll(calculateTaskListWithGroups(originalTaskHeaders, groupType, listType, groupOneTask))
        } else {
            taskEntryList.addAll(originalTaskHeaders.map { taskHeader ->
                TaskListMapper.taskHeaderToTaskEntry(
                    taskHeader,
                    pm.taskListProjectVisibleNameType,
                    showPinned = listType == BaseRequest.LISTTYPE_INBOX_GROUP,
                    showEventsTags = showEventTags,
                    searchMatches = cc.getTask(taskHeader.taskId)?.userMentionedMeNoteId
                ) { color -> ProjectHelper.getProjectWithParentColor(color, false, cc) }
            })
        }

        // sortBy on a Boolean puts false before true and is stable. All non-task entries, such as
        // groups, therefore move ahead of plain tasks while keeping their relative order.
        if (groupType != null && Profile.shouldSortByGroups(ac.getUserProfile(accountKey), listType)) {
            if (taskEntryList.size > 1)
                taskEntryList.sortBy { taskListEntry ->
                    taskListEntry is TaskListEntry.DueDateEntry.Task
                }
        }
        // Every body entry is cast to DueDateEntry. A Date header is inserted whenever dueDateText
        // differs from the previous entry's, for example "Today", "Today", "Tomorrow" gives
        // Date(Today), e1, e2, Date(Tomorrow), e3. Because dueDate starts as "", leading entries
        // with empty text get no header.
        if (isDueSorted) {
            var dueDate = ""
            taskEntryList.forEach {
                val entry = it as TaskListEntry.DueDateEntry
                if (entry.dueDateText != dueDate) {
                    result += TaskListEntry.Date(entry.dueDateText, entry.dueDateTextColor)
                    dueDate = entry.dueDateText
                }
                result += it
            }
        } else {
            result.addAll(taskEntryList)
        }

        return result
    }

    private fun stripHtml(html: String): String {
        // FROM_HTML_MODE_LEGACY parses the text and toString drops the markup spans, keeping only
        // the visible characters.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
    }

    /**
     * Does not refresh the calculator, so the result reflects the calculator created by the last
     * getTaskListEntries call.
     */
    fun getPinnedTasks(): List<TaskListEntry.PinnedTask> {
        return mTaskListCalculator.pinnedTaskHeaders
                .map { taskHeader ->
                    TaskListMapper.taskHeaderToPinnedTaskEntry(
                            taskHeader, pm.taskListProjectVisibleNameType) { color: Int -> ProjectHelper.getProjectWithParentColor(color, true, cc) }
                }
    }

    /**
     * Takes the ids of list type 5 and keeps tasks created by someone other than the user whose
     * last-read note id is 0. A creator id of 0 is logged and the task is excluded.
     */
    private fun getUnreadAnnouncementsIds(): List<Long> {
        return mTaskListCalculator.getTaskIds(5)
                .filter {
                    val taskCalculator = mTaskListCalculator.taskCalculator
                    if (taskCalculator.getCreatorId(it) == 0) _L.w(TAG, "getUnreadAnnouncementsIds, creator id is missing, taskId - $it")
                    taskCalculator.getCreatorId(it) != accountKey.userId && taskCalculator.getCreatorId(it) != 0 && taskCalculator.getLastReadNoteId(it) == 0L
                }
    }

    /**
     * Keeps only headers the calculator marks as shown as friendship requests. getTaskListEntries
     * passes the inbox type rather than the default.
     */
    private fun getFriendshipRequests(listType: Int = 6): List<TaskHeader> =
        mTaskListCalculator.getTaskHeaders(listType)
                .filter { mTaskListCalculator.isShownAsFriendshipRequest(it.taskId) }

    private fun updateTaskListCalculator() {
        mTaskListCalculator = taskListCalculatorFactory.create()
    }

    private fun convertFromLocalListType(listType: Int): Int {
        // Inbox-group and group-by-form lists are local list types, and both are loaded from the
        // inbox.
        if (listType == BaseRequest.LISTTYPE_INBOX_GROUP || listType == BaseRequest.LISTTYPE_GROUP_BY_FORM) return BaseRequest.LISTTYPE_INBOX
        return listType
    }

    /**
     * Comparator: the effective date is dueDate, or due when dueDate is missing, and tasks with
     * neither go last. Dates are compared by calendar year, then by day of year in the device's
     * default time zone, so only the day counts. Same-day ties are broken by the rules below.
     */
    private fun sortByDueDate(tasks: MutableList<TaskHeader>) {
        val cal1 = GregorianCalendar(TimeZone.getDefault())
        val cal2 = GregorianCalendar(TimeZone.getDefault())

        tasks.sortWith(Comparator { task1, task2 ->
            TimeHelper.toCurrentUserTimezone(task1.dueDate)
            val date1 = task1.dueDate ?: task1.due
            val date2 = task2.dueDate ?: task2.due

            if (date1 == null && date2 == null) return@Comparator 0
            if (date1 == null && date2 != null) return@Comparator 1
            if (date1 != null && date2 == null) return@Comparator -1

            // The two reused calendars take the millis, so YEAR and DAY_OF_YEAR are read in the
            // default time zone rather than in each date's own zone.
            cal1.timeInMillis = date1!!.timeInMillis
            cal2.timeInMillis = date2!!.timeInMillis

            val result: Int

            val year1 = cal1.get(Calendar.YEAR)
            val year2 = cal2.get(Calendar.YEAR)

            if (year1 > year2) {
                result = 1
            } else if (year1 < year2) {
                result = -1
            } else {
                val day1 = cal1.get(Calendar.DAY_OF_YEAR)
                val day2 = cal2.get(Calendar.DAY_OF_YEAR)
                if (day1 > day2) {
                    result = 1
                } else if (day1 < day2) {
                    result = -1
                } else {
                    // on the same day, tasks without a due value come first
                    if (task1.due == null && task2.due != null) return@Comparator -1
                    else if (task1.due != null && task2.due == null) return@Comparator 1
                    else if (task1.due != null && task2.due != null) return@Comparator 0

                    // Reached only when both tasks lack due. Negating the millis orders the later
                    // dueDate first, for example 15:00 before 10:00 on the same day.
                    val time1 = cal1.timeInMillis
                    val time2 = cal2.timeInMillis
                    result = java.lang.Long.valueOf(-time1).compareTo(-time2)
                }
            }
            result
        })
    }
}
