/*
 * Holds a sync result: index-aligned old and new task ids plus a flag saying more data remains.
 * Equality compares these three fields by value.
 */
package net.pellania.androidclient.network.requests.sync

import java.util.Arrays

import net.pellania.androidclient.network.requests.BaseResponse

class SyncResponse(
    val oldTaskIds: LongArray = LongArray(0),
    val newTaskIds: LongArray = LongArray(0),
    val hasMore: Boolean = false,
    requestId: Int = 0
) : BaseResponse(requestId) {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as SyncResponse
        // The arrays are compared by content rather than by reference, and requestId plays no part
        // in equality.
        if (!oldTaskIds.contentEquals(that.oldTaskIds)) return false
        return if (!newTaskIds.contentEquals(that.newTaskIds)) false else hasMore == that.hasMore
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, so equal responses always give equal hash
        // codes.
        var result = Arrays.hashCode(oldTaskIds)
        result = 31 * result + Arrays.hashCode(newTaskIds)
        result = 31 * result + hasMore.hashCode()
        return result
    }
}
