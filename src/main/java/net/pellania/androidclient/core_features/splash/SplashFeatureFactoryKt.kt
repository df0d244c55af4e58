@file:JvmName("SplashFeatureFactoryKt")

package net.pellania.androidclient.core_features.splash

import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.account.AccountController

private const val TAG = "SplashFeature"

/**
 * True when any authorized key lacks a user profile; false when there are no keys.
 */
fun needsOpenSplashScreen(ac: AccountController): Boolean {
    return ac.authorizedAccountKeys.let { keys ->
        keys.any {
            ac.getUserProfile(it) == null
        }
    }.also { if (it) _L.d(TAG, "needsClearAccounts") }
}
