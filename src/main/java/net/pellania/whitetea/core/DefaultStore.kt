/*
 * Keeps the current state in a StateFlow and effects in a SharedFlow, and links them to an
 * executor through callbacks set up in init. dispatch hands a message to the executor, which asks
 * onCreateUpdate for an update built from the current state and then pushes the new state and
 * effects back. init must run before dispatch.
 */
package net.pellania.whitetea.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import net.pellania.whitetea.core.logic.L

/**
 * Базовая реализация контракта [Store]
 */
internal open class DefaultStore<State, Message, Effect, Dependencies>(
    initialState: State,
    private val initialCommands: List<Command<Dependencies, out Message>>,
    private val updateLogic: L<State, Message, Effect, Dependencies>,
    private val executor: Executor<State, Message, Effect, Dependencies>,
    private val onCancelCallback: ((State) -> Unit)?,
) : Store<State, Message, Effect> {

    private val states: MutableStateFlow<State> = MutableStateFlow(initialState)
    /**
     * With no replay or buffer, an effect emitted while nobody collects is lost, and emit suspends
     * until the current collectors take it.
     */
    private val effects: MutableSharedFlow<Effect> = MutableSharedFlow()

    override fun init() {
        val callbacks = object : Executor.Callbacks<State, Message, Effect, Dependencies> {
            override fun onCreateUpdate(message: Message): Update<State, Message, Effect, Dependencies> {
                return updateLogic.update(
                    message = message,
                    state = states.value
                )
            }

            override fun onState(state: State) {
                states.value = state
            }

            override suspend fun onEffect(effect: Effect) {
                effects.emit(effect)
            }
        }

        executor.init(callbacks)

        initialCommands.forEach(executor::executeCommand)
    }

    override fun states(): StateFlow<State> = states

    override fun effects(): Flow<Effect> = effects

    override fun dispatch(message: Message) {
        executor.executeMessage(message)
    }

    override fun cancel() {
        // The callback sees the last published state before the executor stops.
        onCancelCallback?.invoke(states.value)
        executor.cancel()
    }
}
