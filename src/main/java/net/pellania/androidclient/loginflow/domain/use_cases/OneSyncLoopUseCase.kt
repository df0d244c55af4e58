/*
 * Runs one synchronization pass on the IO dispatcher and reports only success or failure as
 * Try<Unit>. Two implementations cover the two sync mechanisms, and either can be injected where a
 * OneSyncLoopUseCase is needed.
 */
package net.pellania.androidclient.loginflow.domain.use_cases

import javax.inject.Inject

import kotlinx.coroutines.withContext

import net.pellania.common.coroutine.AppDispatchers
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.use_cases.SyncUseCase
import net.pellania.common.Try
import net.pellania.common.map

interface OneSyncLoopUseCase {
    suspend fun sync(): Try<Unit>

    class SyncV1UseCase @Inject constructor(
        private val syncUseCase: SyncUseCase,
        private val dispatchers: AppDispatchers
    ) : OneSyncLoopUseCase {

        override suspend fun sync(): Try<Unit> {
            return withContext(dispatchers.io) {
                syncUseCase.syncSuspend()
            }
        }
    }

    class SyncV2UseCase @Inject constructor(
        private val syncRepository: SyncRepository,
        private val dispatchers: AppDispatchers
    ) : OneSyncLoopUseCase {

        override suspend fun sync(): Try<Unit> {
            return withContext(dispatchers.io) {
                // map { } drops whatever syncLoop returns on success but keeps its failure, so
                // both versions share the Try<Unit> result.
                syncRepository.syncLoop().map { }
            }
        }
    }
}
