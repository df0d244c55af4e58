/*
 * Runs the repository's sync loop on the IO dispatcher and reports failure by logging and
 * broadcasting an sbiLogout for the account rather than throwing. ioContext defaults to
 * Dispatchers.IO and can be replaced through the constructor.
 */
package net.pellania.androidclient.network.requests.sync

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.common.Try
import net.pellania.common.core.account.AccountKey

class SyncLoopUseCase(
    private val accountKey: AccountKey,
    private val broadcaster: Broadcaster,
    private val syncRepository: SyncRepository,
    private val ioContext: CoroutineDispatcher = Dispatchers.IO
) {

    companion object {
        const val TAG = "SyncLoopUseCase"
    }

    suspend fun sync() = withContext(ioContext) {
        // Only a Try.Failure result triggers any action. Every other result is ignored, and sync
        // returns Unit in both cases.
        when(val t = syncRepository.syncLoop()) {
            is Try.Failure -> {
                _L.w(TAG, t.error, "sync, failed error: ${t.error.message}")
                broadcaster.sbiLogout(accountKey)
            }
            else -> Unit
        }
    }
}
