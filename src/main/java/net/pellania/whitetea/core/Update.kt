package net.pellania.whitetea.core

/**
 * What one message leads to: the new state, the effects for the view and the commands to run.
 */
data class Update<State, Message, Effect, Dependencies>(
    val state: State,
    val effects: List<Effect>,
    val commands: List<Command<Dependencies, out Message>>
)
