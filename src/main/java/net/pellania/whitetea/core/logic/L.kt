package net.pellania.whitetea.core.logic

import net.pellania.whitetea.core.Update

/**
 * The update function of a store: from a message and the current state to an [Update].
 */
fun interface L<State, Message, Effect, Dependencies> {
    fun update(message: Message, state: State): Update<State, Message, Effect, Dependencies>
}
