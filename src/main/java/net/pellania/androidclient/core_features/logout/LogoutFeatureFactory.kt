/*
 * Builds a LogoutFeature by delegating every Store member to a store from the shared StoreFactory,
 * with Unit state and messages.
 */
package net.pellania.androidclient.core_features.logout

import javax.inject.Inject
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class LogoutFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val logoutCommand: LogoutCommand) {

    fun create(args: LogoutArgs): LogoutFeature {
        return object : LogoutFeature,
            Store<Unit, Unit, Unit> by storeFactory.create<Unit, Unit, Unit, Unit>(
                name = "LogoutFeature",
                initialState = Unit,
                initialCommands = listOf(logoutCommand(args.accountKey, args.shadow)),
                executorFactory = { DefaultExecutor<Unit, Unit, Unit, Unit>(Unit) },
                updateLogic = LogoutLogic()
            ) {}
    }
}
