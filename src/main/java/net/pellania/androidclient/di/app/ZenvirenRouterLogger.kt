/*
 * Wraps a ZenvirenRouter so that each navigation call is first logged at info level under the
 * ZenvirenRouter tag, with the screen keys involved, and then forwarded unchanged to the delegate.
 * The log call comes before the delegate call, so the line is written even if the delegate throws.
 */
package net.pellania.androidclient.di.app

import androidx.compose.ui.util.fastJoinToString

import com.github.terrakok.cicerone.ResultListener
import com.github.terrakok.cicerone.ResultListenerHandler
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen

import net.pellania.common.logiing.Logger
import net.pellania.common.navigation.ZenvirenRouter

private const val TAG = "ZenvirenRouter"

class ZenvirenRouterLogger(
    private val delegate: ZenvirenRouter,
    private val logger: Logger,
) : ZenvirenRouter {

    /**
     * The payload is written into the message through its toString().
     */
    override fun newRootScreenOrUpdate(screen: FragmentScreen, payload: Any?) {
        logger.i(TAG, "newRootScreenOrUpdate, screen: ${screen.screenKey}, payload: $payload")
        delegate.newRootScreenOrUpdate(screen, payload)
    }

    override fun navigateTo(screen: Screen) {
        logger.i(TAG, "navigateTo, screen: ${screen.screenKey}")
        delegate.navigateTo(screen)
    }

    override fun newRootScreen(screen: Screen) {
        logger.i(TAG, "newRootScreen, screen: ${screen.screenKey}")
        delegate.newRootScreen(screen)
    }

    override fun replaceScreen(screen: Screen) {
        logger.i(TAG, "replaceScreen, screen: ${screen.screenKey}")
        delegate.replaceScreen(screen)
    }

    /**
     * A null screen is forwarded as null and logged as "screen: null".
     */
    override fun backTo(screen: Screen?) {
        logger.i(TAG, "backTo, screen: ${screen?.screenKey}")
        delegate.backTo(screen)
    }

    /**
     * Keys are joined with a comma and a space, so screens with keys A and B log as "newChain,
     * screen: A, B".
     */
    override fun newChain(vararg screens: Screen) {
        logger.i(TAG, "newChain, screen: ${screens.map { it.screenKey }.fastJoinToString()}")
        delegate.newChain(*screens)
    }

    override fun newRootChain(vararg screens: Screen) {
        logger.i(TAG, "newRootChain, screen: ${screens.map { it.screenKey }.fastJoinToString()}")
        delegate.newRootChain(*screens)
    }

    override fun finishChain() {
        logger.i(TAG, "finishChain")
        delegate.finishChain()
    }

    override fun exit() {
        logger.i(TAG, "exit")
        delegate.exit()
    }

    /**
     * The only method that is forwarded without a log line.
     */
    override fun setResultListener(key: String, listener: ResultListener): ResultListenerHandler {
        return delegate.setResultListener(key, listener)
    }

    /**
     * The data is rendered with its toString(), so whatever that string holds ends up in the log.
     */
    override fun sendResult(key: String, data: Any) {
        logger.i(TAG, "sendResult, key: $key, data: $data")
        delegate.sendResult(key, data)
    }

}
