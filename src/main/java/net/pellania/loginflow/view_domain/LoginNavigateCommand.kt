/*
 * Turns a Destination into a navigation Command that runs on the main dispatcher. The Command
 * opens the destination's screens, either as a new root chain or as a chain added on top of the
 * current stack.
 */
package net.pellania.loginflow.view_domain

import javax.inject.Inject

import net.pellania.common.coroutine.AppDispatchers
import net.pellania.common.dagger.FeatureScope
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.view_compose.utils.NavigateCommand
import net.pellania.whitetea.core.Command

@FeatureScope
class LoginNavigateCommand @Inject constructor(
    router: ZenvirenRouter,
    appDispatchers: AppDispatchers,
) : NavigateCommand(router = router, appDispatchers = appDispatchers) {

    fun <Message, Dependencies> toNextDestination(
        destination: Destination
    ): Command<Dependencies, Message> =
        Command.Companion.Builder(appDispatchers.main).idle { _ ->
            if (destination.setAsRoot) {
                router.newRootChain(*destination.screens.toTypedArray())
            } else {
                router.newChain(*destination.screens.toTypedArray())
            }
        }
}
