/*
 * Exposes a Store's effects and states as Flow properties, and converts a Store to other types by
 * wrapping it in a StoreProxy with mapping functions.
 */
package net.pellania.whitetea.utils

import kotlinx.coroutines.flow.Flow
import net.pellania.whitetea.core.Store

val <Effect> Store<*, *, Effect>.effects: Flow<Effect>
    get() = effects()

val <State> Store<State, *, *>.states: Flow<State>
    get() = states()

/**
 * messageMapper runs the other way, from Message2 back to Message1.
 */
fun <State1, Message1, Effect1, State2, Message2, Effect2> Store<State1, Message1, Effect1>.adapt(
    stateMapper: (State1) -> State2,
    messageMapper: (Message2) -> Message1,
    effectMapper: (Effect1) -> Effect2
): Store<State2, Message2, Effect2> {
    return StoreProxy(
        this,
        stateMapper,
        messageMapper,
        effectMapper
    )
}

fun <State, Message, Effect1, Effect2> Store<State, Message, Effect1>.adapt(
    effectMapper: (Effect1) -> Effect2
): Store<State, Message, Effect2> {
    // Identity mappers leave state and messages unchanged, so only effects are converted.
    return adapt({ it }, { it }, effectMapper)
}
