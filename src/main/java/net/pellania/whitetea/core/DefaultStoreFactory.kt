/*
 * Builds a DefaultStore with an executor from executorFactory, called once per store. When
 * autoInit is set it calls init at once, so initial commands start before the store is returned.
 */
package net.pellania.whitetea.core

import javax.inject.Inject

import net.pellania.whitetea.core.logic.L

/**
 * Базовая реализация интерфейса [StoreFactory]
 */
class DefaultStoreFactory @Inject constructor() : StoreFactory {

    override fun <State, Message, Effect, Dependencies> create(
        name: String,
        autoInit: Boolean,
        initialState: State,
        initialCommands: List<Command<Dependencies, out Message>>,
        executorFactory: () -> Executor<State, Message, Effect, Dependencies>,
        updateLogic: L<State, Message, Effect, Dependencies>,
        onCancelCallback: ((State) -> Unit)?,
    ): Store<State, Message, Effect> {
        return DefaultStore(
            initialState = initialState,
            initialCommands = initialCommands,
            updateLogic = updateLogic,
            executor = executorFactory(),
            onCancelCallback = onCancelCallback
        ).also { store ->
            if (autoInit) {
                // Without autoInit, the caller must call init before dispatching.
                store.init()
            }
        }
    }
}
