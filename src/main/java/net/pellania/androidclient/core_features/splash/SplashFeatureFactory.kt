package net.pellania.androidclient.core_features.splash

import javax.inject.Inject
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class SplashFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val initAppCommand: InitAppCommand,
) {

    fun create(): SplashFeature {
        // The bootstrap list holds the init command, so creating the store starts app init.
        val snapshot: Store<Unit, Unit, Unit> = storeFactory.create(
            name = "SplashFeature",
            initialState = Unit,
            initialCommands = listOf(initAppCommand.invoke()),
            executorFactory = { DefaultExecutor(Unit) },
            updateLogic = FeatureLogic()
        )
        // Delegates every Store member to the created store and adds only the SplashFeature type.
        return object : SplashFeature, Store<Unit, Unit, Unit> by snapshot {}
    }
}
