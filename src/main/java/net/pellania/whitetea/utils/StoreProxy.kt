/*
 * Wraps a store so a caller works in other state, message and effect types. States and effects are
 * mapped as they leave the wrapped store, and messages are mapped before they are dispatched to
 * it. The state flow keeps no state of its own; it derives each value from the wrapped store's
 * flow.
 */
package net.pellania.whitetea.utils

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import net.pellania.whitetea.core.Store

/**
 * A store seen through mappers: states and effects are mapped on the way out, messages on the
 * way in. Init and cancel go to the store itself.
 */
internal class StoreProxy<State1, Message1, Effect1, State2, Message2, Effect2>(
    private val store: Store<State1, Message1, Effect1>,
    private val stateMapper: (State1) -> State2,
    private val messageMapper: (Message2) -> Message1,
    private val effectMapper: (Effect1) -> Effect2
) : Store<State2, Message2, Effect2> {

    private val states = MappedStateFlow(store.states(), stateMapper)

    override fun init() = store.init()

    override fun states(): StateFlow<State2> = states

    override fun effects(): Flow<Effect2> = store.effects().map(effectMapper)

    override fun dispatch(message: Message2) = store.dispatch(messageMapper(message))

    override fun cancel() = store.cancel()

    private class MappedStateFlow<T, R>(
        private val source: StateFlow<T>,
        private val mapper: (T) -> R
    ) : StateFlow<R> {

        // Computed on every read, so two reads call the mapper twice.
        override val value: R
            get() = mapper(source.value)

        override val replayCache: List<R>
            get() = listOf(value)

        // distinctUntilChanged keeps the StateFlow rule against equal consecutive values, even
        // when two different source states map to equal results.
        override suspend fun collect(collector: FlowCollector<R>): Nothing {
            source.map(mapper).distinctUntilChanged().collect(collector)
            // Collecting a StateFlow never completes normally; awaitCancellation gives the Nothing
            // return type.
            awaitCancellation()
        }
    }
}
