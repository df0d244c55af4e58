package net.pellania.androidclient.use_cases

import javax.inject.Inject
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.common.Try
import net.pellania.common.map

/**
 * One full sync of the account with its server: the sync loop runs until the server has nothing
 * more to send.
 */
class SyncUseCase @Inject constructor(
    private val syncRepository: SyncRepository
) {

    suspend fun syncSuspend(): Try<Unit> = syncRepository.syncLoop().map { }
}
