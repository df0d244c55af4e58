/*
 * Creates the logout store with Unit state and no update behaviour; its only work is the
 * logout-all command.
 */
package net.pellania.androidclient.core_features.logout

import javax.inject.Inject

import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class LogoutAllFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val logoutAllCommand: LogoutAllCommand
) {
    /**
     * logoutAllCommand() is invoked here, so each create() builds a fresh command and passes it as
     * the store's initial command.
     */
    fun create(): LogoutFeature = object : LogoutFeature, Store<Unit, Unit, Unit> by storeFactory.create(
        name = "LogoutFeature", initialState = Unit, initialCommands = listOf(logoutAllCommand()),
        executorFactory = { DefaultExecutor(Unit) }, updateLogic = LogoutAllLogic()
    ) {

    }
}
