/*
 * Declares store creation with defaults of init on creation, no initial commands and no cancel
 * callback; the executor is supplied through a factory lambda.
 */
package net.pellania.whitetea.core

import net.pellania.whitetea.core.logic.L

/**
 * Фабрика по созданию сторов [Store]
 */
interface StoreFactory {

    fun <State, Message, Effect, Dependencies> create(
        name: String,
        autoInit: Boolean = true,
        initialState: State,
        initialCommands: List<Command<Dependencies, out Message>> = emptyList(),
        executorFactory: () -> Executor<State, Message, Effect, Dependencies>,
        updateLogic: L<State, Message, Effect, Dependencies>,
        onCancelCallback: ((State) -> Unit)? = null
    ): Store<State, Message, Effect>
}
