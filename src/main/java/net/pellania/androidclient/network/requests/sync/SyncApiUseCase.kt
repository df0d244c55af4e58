/*
 * Turns a parsed sync response into a SyncResponse and then acts on it. getResult pairs old and
 * new task ids taken from event results, or from fetched tasks when no events came back. It also
 * removes cached catalog items whose ids are packed in a Base64 payload. apply runs the base
 * handling and, on success, records the sync time and broadcasts the id pairs. The two id arrays
 * are index-aligned, so each old id maps to the new id at the same position.
 */
package net.pellania.androidclient.network.requests.sync

import android.util.Base64

import java.nio.ByteBuffer
import java.nio.ByteOrder

import net.pellania.androidclient.common._L
import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.api.data.RestApiBaseUseCaseImpl
import net.pellania.androidclient.network.api.domain.RestApi
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

class SyncApiUseCase(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController,
    logoutBus: LogoutBus,
    private val restApi: RestApi<SyncRequest, GeneralParseResult>,
    formDataCalculatorFactory: FormDataCalculatorFactory,
    taskListCalculatorFactory: TaskListCalculatorFactory,
    broadcaster: Broadcaster
) : RestApiBaseUseCaseImpl<SyncRequest, SyncResponse>(
    accountKey,
    RequestQueueItem.Type.Sync,
    cc,
    formDataCalculatorFactory,
    ac,
    taskListCalculatorFactory,
    logoutBus,
    broadcaster,
    restApi
) {

    companion object {
        private const val TAG = "SyncApiUseCase"
        /**
         * Also used as the source name when task updates are broadcast.
         */
        const val SYNC_METHOD_NAME = "sync"
    }

    override fun getResult(response: GeneralParseResult): SyncResponse {
        // Both arrays stay empty when there are neither event results nor fetched tasks, and in
        // that case apply sends no broadcast.
        var oldTaskIds = LongArray(0)
        var newTaskIds = LongArray(0)

        response.eventResults?.let {
            logSyncEvents(it)
        }
        if (response.eventResults.size > 0) {
            val oldTasksIdsArray = LongArray(response.eventResults.size)
            val newTasksIdsArray = LongArray(response.eventResults.size)
            for (i in 0 until response.eventResults.size) {
                // A type 1 result pairs tempId with newId, and every other type pairs taskId with
                // itself. Example: results [{type 1, tempId 5, newId 900}, {type 2, taskId 7}]
                // give old [5, 7] and new [900, 7].
                if (response.eventResults[i].type == 1) {
                    oldTasksIdsArray[i] = response.eventResults[i].tempId
                    newTasksIdsArray[i] = response.eventResults[i].newId
                } else {
                    oldTasksIdsArray[i] = response.eventResults[i].taskId
                    newTasksIdsArray[i] = response.eventResults[i].taskId
                }
            }
            oldTaskIds = oldTasksIdsArray
            newTaskIds = newTasksIdsArray
        } else if (response.gotTasks.size > 0) {
            // Fetched tasks carry no renumbering, so the same array serves as both the old and the
            // new ids.
            oldTaskIds = response.gotTasks.toLongArray()
            newTaskIds = oldTaskIds
        }

        // The ids in the payload select which cached catalog items are removed. When decoding
        // fails, the list passed on holds only the ids read before the failure.
        response.updatedCatalogsBase64?.let {
            val catalogIds = getCatalogIdsFromBase64(it)
            cc.removeCatalogItems(catalogIds)
        }

        return SyncResponse(oldTaskIds, newTaskIds, response.hasMore, response.requestId)
    }

    override fun apply(result: RestCallback<SyncResponse>): RestCallback<SyncResponse> {
        val callback = super.apply(result)

        _L.d(TAG, "id129110114, SYNC APPLY")
        // Only a successful callback updates the last-sync time and triggers a broadcast. The
        // callback from the base class is returned either way.
        if (callback is RestCallback.Success) {
            ac.updateLastSuccessfulSync(accountKey)

            val data = callback.data!!
            // Only newTaskIds is checked, because getResult always builds both arrays with the
            // same length.
            if (data.newTaskIds.isNotEmpty()) {
                broadcaster.sendTasksUpdated(SYNC_METHOD_NAME, data.oldTaskIds, data.newTaskIds)
            }
        }

        return callback
    }

    /**
     * Reads the decoded bytes as little-endian 12-byte records, each a 4-byte int id followed by
     * an 8-byte value, and keeps only the ids. Example: 24 bytes give two ids, and with 30 bytes
     * the trailing 6 are ignored.
     */
    private fun getCatalogIdsFromBase64(base64String: String): List<Int> {
        val catalogIds: MutableList<Int> = ArrayList()
        try {
            val byteBuffer = ByteBuffer.wrap(Base64.decode(base64String, Base64.DEFAULT))
                .order(ByteOrder.LITTLE_ENDIAN)
            // каждая запись: int-идентификатор и 8 байт
            while (byteBuffer.limit() - byteBuffer.position() >= 12) {
                val id = byteBuffer.int
                byteBuffer.getLong() // значение не используется
                catalogIds.add(id)
            }
        } catch (e: Exception) {
            // Any decode error is logged together with the input string, and the ids collected so
            // far are still returned.
            _L.e(
                TAG, e,
                "getCatalogIdsFromBase64, parse base64String error, base64String: %s", base64String)
        }
        return catalogIds
    }

    /**
     * Writes one debug line for each event result, then its errors and warnings, or a note when
     * either list is null or empty. It changes no state.
     */
    private fun logSyncEvents(eventResults: List<GeneralParseResult.SyncEventResult>) {
        val tag = "InvokeCallback, "
        _L.d(TAG, "${tag}eventResults...")
        for (eventResult in eventResults) {
            _L.d(TAG, "${tag}eventResult: eventId: %s, taskId: %s, type: %s, tempId: %s, newId: %s",
                eventResult.eventId, eventResult.taskId, eventResult.type, eventResult.tempId, eventResult.newId);

            if (eventResult.errors == null || eventResult.errors.isEmpty()) {
                _L.d(TAG, tag + "eventResults errors is empty")
            } else {
                _L.d(TAG, "${tag}errors size: %s", eventResult.errors.size)
                for (error in eventResult.errors) {
                    _L.d(TAG, "${tag}error, code: %s, message: %s", error.code, error.message)
                }
            }

            if (eventResult.warnings == null || eventResult.warnings.isEmpty()) {
                _L.d(TAG, tag + "eventResults warnings is empty")
            } else {
                _L.d(TAG, "${tag}warnings size: %s", eventResult.warnings.size)
                for (warning in eventResult.warnings) {
                    _L.d(TAG, "${tag}warning, code: %s, message: %s", warning.code, warning.message)
                }
            }
        }
    }
}
