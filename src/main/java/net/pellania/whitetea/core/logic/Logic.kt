package net.pellania.whitetea.core.logic

import net.pellania.whitetea.core.Update
import net.pellania.whitetea.core.UpdateBuilder

/**
 * An [L] written as a DSL: a subclass handles each message in [update] on a [Result], which
 * starts from the current state and collects the new state, effects and commands.
 */
abstract class Logic<State, Message, Effect, Dependencies> : L<State, Message, Effect, Dependencies> {

    inner class Result(state: State) : UpdateBuilder<State, Message, Effect, Dependencies>(state)

    /**
     * The value it returns is not used.
     */
    abstract fun Result.update(message: Message): Any?

    final override fun update(message: Message, state: State): Update<State, Message, Effect, Dependencies> {
        val result = Result(state)
        result.update(message)
        return result.build()
    }
}
