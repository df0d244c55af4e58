/*
 * Maps the app's integer list codes onto sync list types, activity filters and search options,
 * then asks a SyncRepository to fetch the matching task list. It also requests single tasks and
 * announcements, checks paging, and wraps HTTP bodies for gzip or deflate decoding. The object
 * keeps no state. Each collaborator (repository, cache, connection manager) comes in as a
 * parameter, so calls need no set order.
 */
package net.pellania.androidclient.network

import java.io.IOException
import java.io.InputStream
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream
import net.pellania.androidclient.data.Task
import net.pellania.androidclient.data.remote.TaskListRequestParams
import net.pellania.androidclient.helpers.SyncHelper
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey
import net.pellania.contract.data.PersonTaskState
import net.pellania.contract.data.SearchSortType
import net.pellania.contract.data.SyncListType
import net.pellania.contract.data.SyncTaskActivityParam

object NetworkHelper {

    /**
     * Unknown codes, and the codes -5, -1 and -8, resolve to Undefined and return before any
     * repository call, so nothing is requested for them. For example, listType -10 resolves to
     * Inbox and is sent with code 6.
     */
    @JvmStatic
    fun getTaskList(
        userId: Int,
        listType: Int,
        inboxGroupId: Int?,
        sortedByDueDate: Boolean,
        loadMore: Boolean,
        syncRepository: SyncRepository
    ) {
        // Codes -2 and -3 both resolve to Recent and differ only in their activity filter. Code 6
        // picks InboxDue or Inbox from sortedByDueDate, and code 4 and -4 both resolve to Search.
        val type = when (listType) {
            -6 -> SyncListType.Inbox
            -2 -> SyncListType.Recent
            -3 -> SyncListType.Recent
            -4 -> SyncListType.Search
            -5 -> SyncListType.Undefined
            -1 -> SyncListType.Undefined
            -8 -> SyncListType.Undefined
            -9 -> SyncListType.InboxDue
            -10 -> SyncListType.Inbox
            1 -> SyncListType.ByMe
            2 -> SyncListType.Recent
            3 -> SyncListType.All
            4 -> SyncListType.Search
            5 -> SyncListType.Announcements
            6 -> if (sortedByDueDate) SyncListType.InboxDue else SyncListType.Inbox
            7 -> SyncListType.Pinned
            9 -> SyncListType.Scheduled
            10 -> SyncListType.Following
            else -> SyncListType.Undefined
        }

        // Only codes -2, -3, -4, 1 and 3 carry an activity filter; every other code sends null.
        val taskActivityParam = when (listType) {
            -2 -> SyncTaskActivityParam.Active
            -3 -> SyncTaskActivityParam.Closed
            -4 -> SyncTaskActivityParam.All
            1 -> SyncTaskActivityParam.All
            3 -> SyncTaskActivityParam.All
            else -> null
        }

        // Only for code -4 does the request carry the user as person id with the Assignee role and
        // Recent sort; other codes send null for all three.
        val personId = if (listType == -4) userId else null
        val role =
            if (listType == -4) PersonTaskState.Assignee else null
        // The parameters above are computed even for Undefined, but they are discarded here.
        if (type == SyncListType.Undefined) {
            return
        }

        syncRepository.getTaskListBroadcastType(
            if (listType == -10) {
                6
            } else {
                listType
            },
            type,
            inboxGroupId,
            loadMore,
            taskActivityParam,
            if (listType == -4) {
                SearchSortType.Recent
            } else {
                null
            },
            personId,
            role
        )
    }

    /**
     * Returns whatever Int the ConnectionManager produces for this account and parameter set.
     */
    fun getTaskList(
        accountKey: AccountKey,
        taskListRequestParams: TaskListRequestParams,
        cm: ConnectionManager
    ): Int {
        return cm.getTaskList(accountKey, taskListRequestParams)
    }

    /**
     * Announcements always use code 5 with the Active filter and RecentCreated sort, with no
     * group, person or role.
     */
    @JvmStatic
    fun getAnnouncements(syncRepository: SyncRepository, loadMore: Boolean): Int {
        return syncRepository.getTaskListBroadcastType(
            5,
            SyncListType.Announcements,
            null,
            loadMore,
            SyncTaskActivityParam.Active,
            SearchSortType.RecentCreated,
            null,
            null
        )
    }

    /**
     * Ids that SyncHelper.taskIsLocal accepts get 0 without touching the repository. For other
     * ids, the cached copy decides whether linked tasks are flagged as missing.
     */
    @JvmStatic
    fun getTask(
        taskId: Long,
        cc: CacheController,
        syncRepository: SyncRepository,
        fullReload: Boolean
    ): Int {

        if (SyncHelper.taskIsLocal(taskId)) {
            return 0
        }
        // The task may not be cached; a null task makes the missing-link flag false.
        val task = cc.getTask(taskId)
        return syncRepository.getTaskBroadcastType(
            taskId,
            fullReload,
            hasMissingLinkedTasks(task, cc)
        )
    }

    // A linked id counts as missing unless it is 0 (no link) or already cached
    private fun hasMissingLinkedTasks(task: Task?, cc: CacheController) =
        task?.let { t ->
            t.linkedChildrenTaskIds.toSet()
                .plus(t.linkedParentTaskId)
                .plus(t.taskLinkIds)
        }?.any {
            // Null ids also count as missing. Example: children [5, 7], parent 0, no links, only 5
            // cached: the set {5, 7, 0} skips 0, finds 5, misses 7, so the result is true.
            !(it != null && (it == 0L || cc.getTask(it) != null))
        } ?: false

    /**
     * Forwards the list code and group id unchanged, so callers must pass the same code they
     * fetched with.
     */
    @JvmStatic
    fun hasNextPage(
        syncRepository: SyncRepository,
        listType: Int,
        inboxGroupId: Int?
    ): Boolean {
        return syncRepository.hasNextPage(listType, inboxGroupId)
    }

    /**
     * Same as the four-argument overload with fullReload set to false.
     */
    @JvmStatic
    fun getTask(taskId: Long, cc: CacheController, syncRepository: SyncRepository): Int {
        return getTask(taskId, cc, syncRepository, false)
    }

    /**
     * Wraps [ins] to decode a response body. The first comma-separated token of [contentEncoding]
     * that equals "gzip" or "deflate" in any case, after trimming, picks a gzip or inflater stream
     * reading from [ins]; otherwise [ins] is returned as is.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun decodeContentEncoding(ins: InputStream, contentEncoding: String?): InputStream {
        if (contentEncoding != null) {
            // Tokens are tried in header order, so "deflate, gzip" yields an inflater. A token
            // such as "x-gzip" matches neither name, and the stream is returned undecoded.
            for (encoding in contentEncoding.split(",")) {
                if (encoding.trim().equals("gzip", ignoreCase = true)) {
                    // GZIPInputStream reads the gzip header here, so a malformed body can throw
                    // IOException already at this point.
                    return GZIPInputStream(ins)
                }
                if (encoding.trim().equals("deflate", ignoreCase = true)) {
                    return InflaterInputStream(ins)
                }
            }
        }
        return ins
    }
}
