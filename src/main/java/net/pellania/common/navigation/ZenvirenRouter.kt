package net.pellania.common.navigation

import com.github.terrakok.cicerone.ResultListener
import com.github.terrakok.cicerone.ResultListenerHandler
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * The app's router: the Cicerone router calls plus newRootScreenOrUpdate, which hands the action
 * to the screen already shown under the same key instead of creating it again.
 */
interface ZenvirenRouter {

    fun newRootScreenOrUpdate(screen: FragmentScreen, action: Any?)

    fun navigateTo(screen: Screen)

    fun newRootScreen(screen: Screen)

    fun replaceScreen(screen: Screen)

    fun backTo(screen: Screen?)

    fun newChain(vararg screens: Screen)

    fun newRootChain(vararg screens: Screen)

    fun finishChain()

    fun exit()

    fun setResultListener(key: String, listener: ResultListener): ResultListenerHandler

    fun sendResult(key: String, data: Any)
}
