/*
 * Groups the injected services that load-cache commands receive as their deps argument;
 * FakeLoadCommand uses only appInteractor.
 */
package net.pellania.androidclient.core_features.cache.load

import javax.inject.Inject
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.AppInteractor

internal data class Dependencies @Inject constructor(
    val syncRepository: SyncRepository,
    val appInteractor: AppInteractor,
    val cc: CacheController,
    val tlcFactory: TaskListCalculatorFactory
)
