package net.pellania.whitetea.core.transition

import kotlin.reflect.KClass

/**
 * One edge of a state machine: the trigger message takes the machine from one state class to
 * another; reduce makes the new state.
 */
class Transition<State : Any, Message, Effect, Dependencies, Trigger : Message, FromState : State, ToState : State>(
    val fromState: KClass<FromState>,
    val trigger: KClass<out Any>,
    val toState: KClass<ToState>,
    val reduce: (FromState, Trigger) -> ToState
)
