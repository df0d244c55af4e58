/*
 * Builds the LoadCacheFeature store by delegating to StoreFactory, starting with progress at zero
 * and no error. The sync command and the first fake progress run are both initial commands, run by
 * an executor holding the injected Dependencies, while FeatureLogic handles every message that
 * follows.
 */
package net.pellania.androidclient.core_features.cache.load

import javax.inject.Inject
import net.pellania.view_compose.utils.NavigateCommand
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class LoadCacheFeatureFactory @Inject internal constructor(
    private val storeFactory: StoreFactory,
    private val dependencies: Dependencies,
    private val navigateCommand: NavigateCommand
) {
    fun create(): LoadCacheFeature {
        // The anonymous object only adds the LoadCacheFeature type; all Store behaviour is
        // delegated.
        return object : LoadCacheFeature,
            Store<LoadCacheFeature.State, LoadCacheFeature.Message, Unit> by storeFactory.create(
                name = "LoadingFeature",
                initialState = LoadCacheFeature.State(loadingProgress = 0f),
                initialCommands = listOf(
                    LoadCacheCommand(),
                    FakeLoadCommand.startToMiddle()
                ),
                executorFactory = { DefaultExecutor(dependencies) },
                updateLogic = FeatureLogic(navigateCommand)
            ) {}
    }
}
