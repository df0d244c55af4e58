package net.pellania.whitetea.core

/**
 * Фабрика для создания экземпляров исполнителей [Executor]
 */
interface ExecutorFactory {

    /**
     * The name and dependencies passed here are used to build one executor.
     */
    fun <State, Message, Effect, Dependencies> create(
        name: String,
        dependencies: Dependencies
    ): Executor<State, Message, Effect, Dependencies>
}
