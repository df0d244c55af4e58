/*
 * Builds a command that waits 3000 ms, then reports SuccessAnimationTimerDone carrying the given
 * destination unchanged.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import kotlinx.coroutines.delay
import net.pellania.loginflow.view_domain.Destination
import net.pellania.whitetea.core.Command

class SuccessAnimationTimer {

    operator fun invoke(destination: Destination): Command<Unit, AccessCodeFeature.Message> {
        return Command.single {
            // delay suspends the coroutine without blocking its thread.
            delay(3000L)
            AccessCodeFeature.Message.SuccessAnimationTimerDone(destination)
        }
    }
}
