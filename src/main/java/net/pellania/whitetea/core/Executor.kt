/*
 * Contract between a store and the engine that runs it: the store passes callbacks in init, then
 * the executor turns messages into updates and reports state and effects back.
 */
package net.pellania.whitetea.core

interface Executor<State, Message, Effect, Dependencies> {

    fun init(
        callbacks: Callbacks<State, Message, Effect, Dependencies>
    )

    fun executeCommand(command: Command<Dependencies, out Message>)

    fun executeMessage(message: Message)

    fun cancel()

    interface Callbacks<State, Message, Effect, Dependencies> {

        fun onCreateUpdate(message: Message): Update<State, Message, Effect, Dependencies>

        fun onState(state: State)

        suspend fun onEffect(effect: Effect)
    }
}
