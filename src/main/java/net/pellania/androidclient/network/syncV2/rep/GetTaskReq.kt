/*
 * Queued request to fetch one task in the next sync round.
 */
package net.pellania.androidclient.network.syncV2.rep

internal class GetTaskReq(
    val requestId: Int,
    val taskId: Long,
    val fullReload: Boolean,
    val needHeader: Boolean
)
