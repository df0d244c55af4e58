package net.pellania.whitetea.core

/**
 * Collects an [Update] for one message: starts from the current state, which [state] blocks
 * replace in turn; effects and commands are kept in the order they were added.
 */
open class UpdateBuilder<State, Message, Effect, Dependencies>(state: State) {

    /**
     * The state as the update has made it so far.
     */
    var state: State = state
        private set

    private val effects = OperationsBuilder<Effect>()
    private val commands = OperationsBuilder<Command<Dependencies, out Message>>()

    /**
     * Replaces the state with what the block makes from it (the block's receiver).
     */
    fun state(block: State.() -> State) {
        state = state.block()
    }

    fun effects(block: OperationsBuilder<Effect>.() -> Unit) {
        effects.block()
    }

    fun commands(block: OperationsBuilder<Command<Dependencies, out Message>>.() -> Unit) {
        commands.block()
    }

    operator fun Command<Dependencies, out Message>.unaryPlus() {
        val command = this
        commands { +command }
    }

    operator fun Effect.unaryPlus() {
        val effect = this
        effects { +effect }
    }

    fun build(): Update<State, Message, Effect, Dependencies> =
        Update(state, effects.build().toList(), commands.build().toList())
}
