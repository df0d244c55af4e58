/*
 * Base fragment for views driven by messages: dispatch pushes each message into a shared flow
 * exposed as messages, and handleEffect ignores effects unless overridden.
 */
package net.pellania.androidclient

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

import net.pellania.whitetea.android.TeaView

abstract class ZenvirenTeaFragment<State: Any, Message, Effect> : BaseFragmentNd(),
    TeaView<State, Message, Effect> {
    /**
     * With one spare slot and DROP_OLDEST, tryEmit never fails; a lagging collector loses the
     * oldest buffered message, and with no collector the message is dropped.
     */
    private val messagesFlow: MutableSharedFlow<Message> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override val messages: Flow<Message> = messagesFlow

    fun dispatch(message: Message) {
        messagesFlow.tryEmit(message)
    }

    override fun handleEffect(effect: Effect) {
    }
}
