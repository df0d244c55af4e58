/*
 * Builds executors for ExecutorFactory. Each one is a DefaultExecutor given the dependencies, the
 * main dispatcher twice and the io dispatcher. It is wrapped in a LoggingExecutor that logs
 * through the shared logger under the given name.
 */
package net.pellania.androidclient.utils

import net.pellania.common.coroutine.AppDispatchers
import net.pellania.common.logiing.Logger
import net.pellania.whitetea.core.DefaultExecutor
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.logger.LoggingExecutor

class LoggingExecutorFactory(
    private val logger: Logger,
    private val appDispatchers: AppDispatchers
) : ExecutorFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <State, Message, Effect, Dependencies> create(
        name: String,
        dependencies: Dependencies
    ): LoggingExecutor<State, Message, Effect, Dependencies> {
        // LoggingExecutor takes its type parameters in Message, Effect, State order, while this
        // method returns them in State, Message, Effect order. The result is therefore cast back,
        // and the suppression covers that unchecked cast.
        return LoggingExecutor<Message, Effect, State, Dependencies>(
            DefaultExecutor(
                dependencies,
                appDispatchers.main,
                appDispatchers.main,
                appDispatchers.io
            ),
            logger,
            name,
            true,
            true,
            true,
            false,
            true
        ) as LoggingExecutor<State, Message, Effect, Dependencies>
    }
}
