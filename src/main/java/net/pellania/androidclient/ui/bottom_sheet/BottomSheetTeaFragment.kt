/*
 * Bottom-sheet base implementing TeaView: dispatch feeds messages into a shared flow exposed as
 * messages, and handleEffect ignores effects unless a subclass overrides it.
 */
package net.pellania.androidclient.ui.bottom_sheet

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import net.pellania.whitetea.android.TeaView

abstract class BottomSheetTeaFragment<State : Any, Message : Any, Effect : Any> : BottomSheetFragment(), TeaView<State, Message, Effect> {

    /**
     * One buffer slot with DROP_OLDEST means tryEmit never fails; an unread message is replaced by
     * a newer one.
     */
    private val messagesFlow = MutableSharedFlow<Message>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val messages: Flow<Message> = messagesFlow

    fun dispatch(message: Message) {
        messagesFlow.tryEmit(message)
    }

    override fun handleEffect(effect: Effect) {}
}
