/*
 * Assembles the splash store and offers a check for whether the splash screen is needed. create()
 * builds a store with Unit state and the no-op FeatureLogic. The InitAppCommand is queued as its
 * only initial command. The store is then exposed as a SplashFeature by delegation.
 */
package net.pellania.androidclient.core_features.splash

import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class SplashFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val initAppCommand: InitAppCommand,
) {

    fun create(): SplashFeature {
        val store: Store<Unit, Unit, Unit> = storeFactory.create(
            name = "SplashFeature",
            initialState = Unit,
            initialCommands = listOf(initAppCommand.invoke()),
            executorFactory = { DefaultExecutor(Unit) },
            updateLogic = FeatureLogic()
        )
        return object : SplashFeature, Store<Unit, Unit, Unit> by store {}
    }
}

private const val TAG = "SplashFeature"

/**
 * Returns true when any authorized key has no user profile, and false for an empty key list; a
 * true result is also logged.
 */
fun needsOpenSplashScreen(ac: AccountController): Boolean {
    return ac.authorizedAccountKeys.let { keys ->
        keys.any {
            ac.getUserProfile(it) == null
        }
    }.also { if (it) _L.d(TAG, "needsClearAccounts") }
}
