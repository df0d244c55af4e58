package net.pellania.whitetea.core.transition

/**
 * Collects the transitions of a state machine.
 */
class TransitionBuilder<State : Any, Message, Effect, Dependencies> {

    @PublishedApi
    internal val list =
        ArrayList<Transition<State, Message, Effect, Dependencies, out Message, out State, out State>>()

    /**
     * Adds the transition from FromState to ToState on the Trigger message.
     */
    inline fun <reified FromState : State, reified Trigger : Message & Any, reified ToState : State> on(
        noinline reduce: (FromState, Trigger) -> ToState
    ) {
        list.add(Transition(FromState::class, Trigger::class, ToState::class, reduce))
    }

    fun getTransitions(): ArrayList<Transition<State, Message, Effect, Dependencies, out Message, out State, out State>> =
        list
}
