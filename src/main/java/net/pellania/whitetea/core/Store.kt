/*
 * Public face of a store: state as a StateFlow, one-off effects as a Flow, dispatch for input, and
 * init to start it.
 */
package net.pellania.whitetea.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import net.pellania.common.Cancelable

/**
 * Основной архитектурный контракт
 */
interface Store<State, Message, Effect> : Cancelable {

    fun init()

    fun states(): StateFlow<State>

    fun effects(): Flow<Effect>

    fun dispatch(message: Message)
}
