/*
 * Turns router calls into commands that run on the main dispatcher, so going back or opening a
 * screen can be returned wherever a command is expected.
 */
package net.pellania.view_compose.utils

import com.github.terrakok.cicerone.Screen

import net.pellania.common.coroutine.AppDispatchers
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.whitetea.core.Command

/**
 * Open, with protected dispatchers, so subclasses can build more commands on the same dispatchers.
 */
open class NavigateCommand(
    val router: ZenvirenRouter,
    protected val appDispatchers: AppDispatchers
) {

    fun <Message, Dependencies> navigateBack(): Command<Dependencies, Message> {
        // The exit runs inside the builder's idle step on appDispatchers.main.
        return Command.Companion.Builder(appDispatchers.main)
            .idle { router.exit() }
    }

    fun <Message, Dependencies> navigateTo(screen: Screen): Command<Dependencies, Message> {
        return Command.Companion.Builder(appDispatchers.main)
            .idle { router.navigateTo(screen) }
    }
}
