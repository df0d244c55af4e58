/*
 * Wraps another Executor so each state it reports is first passed to the caller's callbacks, then
 * turned into a Parcelable by the mapper and handed to the StateKeeper under the given name.
 * Commands, messages and cancellation go straight to the delegate, so only the state path is
 * intercepted.
 */
package net.pellania.whitetea.state_keeper

import android.os.Parcelable
import net.pellania.whitetea.core.Executor
import net.pellania.whitetea.core.Command

class StateExecutor<State, Message, Effect, Dependencies>(
    private val delegate: Executor<State, Message, Effect, Dependencies>,
    private val stateKeeper: StateKeeper?,
    private val name: String,
    private val mapper: (State) -> Parcelable
) : Executor<State, Message, Effect, Dependencies> {
    override fun init(callbacks: Executor.Callbacks<State, Message, Effect, Dependencies>) {
        delegate.init(object : Executor.Callbacks<State, Message, Effect, Dependencies> {
            override fun onCreateUpdate(message: Message) = callbacks.onCreateUpdate(message)
            override suspend fun onEffect(effect: Effect) = callbacks.onEffect(effect)
            override fun onState(state: State) {
                callbacks.onState(state)
                // This runs after the caller has seen the state. With a null stateKeeper nothing
                // is stored and the mapper is not called.
                stateKeeper?.prepare(name, mapper(state))
            }
        })
    }

    override fun executeCommand(command: Command<Dependencies, Message>) = delegate.executeCommand(command)
    override fun executeMessage(message: Message) = delegate.executeMessage(message)
    override fun cancel() = delegate.cancel()
}
