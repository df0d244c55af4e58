/*
 * Emits the given message once, after suspending for delay milliseconds (500 by default).
 */
package net.pellania.loginflow.view_domain

import kotlinx.coroutines.delay

import net.pellania.whitetea.core.Command

class DelayCommand<Message>(message: Message, delay: Long = 500L) : Command<Unit, Message> by Command.single({
    delay(delay)
    message
})
