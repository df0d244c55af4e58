/*
 * Bundles the cache controller, task-list calculator factory and app interactor that
 * InitCacheCommand and FeatureLogic read when their commands run.
 */
package net.pellania.androidclient.core_features.cache.init

import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.AppInteractor

internal data class Dependencies(
    val cc: CacheController,
    val tlcFactory: TaskListCalculatorFactory,
    val appInteractor: AppInteractor
)
