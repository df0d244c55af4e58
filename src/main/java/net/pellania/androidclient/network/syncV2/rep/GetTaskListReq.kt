/*
 * Queued request for one task list in the next sync round. It keeps the caller's local list type
 * id next to the sync list type and optional filters. The type, inbox group, activity state,
 * person fields and id lists form the key that matches a server list result back to it.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.contract.data.PersonTaskState
import net.pellania.contract.data.SearchSortType
import net.pellania.contract.data.SyncListType
import net.pellania.contract.data.SyncTaskActivityParam

internal class GetTaskListReq(
    val requestId: Int,
    val taskType: Int,
    val type: SyncListType,
    val loadMore: Boolean,
    val inboxGroup: Int? = null,
    val activityState: SyncTaskActivityParam? = null,
    val taskListSortMode: SearchSortType? = null,
    val personId: Int? = null,
    val personState: PersonTaskState? = null,
    val participantIds: List<Int>? = null,
    val projectIds: List<Int>? = null
)
