/*
 * Factories for Cicerone FragmentScreens for logout, logout of all accounts and the pay block.
 * Each screen gets a key from ScreenUtils.generateKey with a fixed prefix. It also gets a lambda
 * that builds the fragment and its args only when the navigator creates the screen.
 */
package net.pellania.androidclient

import com.github.terrakok.cicerone.androidx.FragmentScreen

import net.pellania.androidclient.core_features.logout.LogoutAllFragment
import net.pellania.androidclient.core_features.logout.LogoutArgs
import net.pellania.androidclient.core_features.logout.LogoutFragment
import net.pellania.androidclient.core_features.pay_block.PayBlockArgs
import net.pellania.androidclient.core_features.pay_block.PayBlockFragment
import net.pellania.common.core.account.AccountKey
import net.pellania.common.navigation.ScreenUtils

object Screens {

    fun Logout(accountKey: AccountKey, shadow: Boolean) =
        FragmentScreen(ScreenUtils.generateKey("LogoutScreen")) {
            LogoutFragment.newInstance(LogoutArgs(accountKey, shadow))
        }

    fun LogoutAll() =
        FragmentScreen(ScreenUtils.generateKey("LogoutAllScreen")) {
            LogoutAllFragment.newInstance()
        }

    /**
     * Both flag values are passed unchanged into PayBlockArgs.
     */
    fun PayBlock(accountKey: AccountKey, profileFlags: Long, orgFlags: Long) =
        FragmentScreen(ScreenUtils.generateKey("PayBlockScreen")) {
            PayBlockFragment.newInstance(PayBlockArgs(accountKey, profileFlags, orgFlags))
        }
}
