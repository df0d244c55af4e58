/*
 * Result of one sync call: the more-pages flag, note ids per task, received task ids, list results
 * and the ids of tasks whose access was lost.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.contract.responses.Sync2Response

internal class SyncRes(
    val hasMore: Boolean,
    val taskNotes: Map<Long, List<Long>>,
    val gotTaskIds: Set<Long?>,
    val taskLists: List<Sync2Response.TaskListResultDto>,
    val accessLostToTasks: Set<Long?>
)
