/*
 * Builds the InitCacheFeature store for one account. The store starts from a State holding the
 * injected account key, runs an InitCacheCommand at start, executes commands through a
 * DefaultExecutor over the cache controller, task-list calculator factory and app interactor, and
 * applies messages with FeatureLogic.
 */
package net.pellania.androidclient.core_features.cache.init

import javax.inject.Inject
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.AccountKey
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

private const val TAG = "InitCacheFeature"

class InitCacheFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val cc: CacheController,
    private val tlcFactory: TaskListCalculatorFactory,
    private val appInteractor: AppInteractor,
    private val accountKey: AccountKey
) {

    /**
     * Each call builds a new store; the returned object forwards every Store member to it and adds
     * nothing of its own.
     */
    fun create(): InitCacheFeature {
        return object : InitCacheFeature,
            Store<InitCacheFeature.State, InitCacheFeature.Message, Unit> by storeFactory.create(
                name = TAG,
                initialState = InitCacheFeature.State(accountKey),
                initialCommands = listOf(InitCacheCommand()),
                executorFactory = {
                    val deps = Dependencies(cc, tlcFactory, appInteractor)
                    DefaultExecutor(deps)
                },
                updateLogic = FeatureLogic()
            ) {}
    }
}
