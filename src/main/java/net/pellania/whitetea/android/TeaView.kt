package net.pellania.whitetea.android

import kotlinx.coroutines.flow.Flow
import net.pellania.whitetea.core.EffectHandler
import net.pellania.whitetea.core.ViewRenderer

/**
 * A view of a store: it renders the states, handles the effects and sends its messages.
 */
interface TeaView<State : Any, Message, Effect> : ViewRenderer<State>, EffectHandler<Effect> {
    val messages: Flow<Message>
}
