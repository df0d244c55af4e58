/*
 * Decorates an Executor so its traffic is logged through logger.i under the given name, while each
 * call still reaches the delegate or the caller's callbacks with the same arguments. Separate
 * flags gate each kind: lifecycle covers init and cancel, and messages, effects, states and
 * commands each gate their own lines. Logging comes before forwarding, so a line appears even if
 * the forwarded call throws.
 */
package net.pellania.whitetea.logger

import net.pellania.common.logiing.Logger
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.Executor
import net.pellania.whitetea.core.Update

class LoggingExecutor<State, Message, Effect, Dependencies>(
    private val delegate: Executor<State, Message, Effect, Dependencies>,
    private val logger: Logger,
    private val name: String,
    private val logLifecycle: Boolean,
    private val logMessages: Boolean,
    private val logEffects: Boolean,
    private val logStates: Boolean,
    private val logCommands: Boolean
) : Executor<State, Message, Effect, Dependencies> {

    override fun init(callbacks: Executor.Callbacks<State, Message, Effect, Dependencies>) {
        if (logLifecycle) {
            logger.i(name, "init")
        }
        // The delegate gets a wrapping callbacks object rather than the caller's, so the messages,
        // effects and states it reports are logged before being passed on.
        delegate.init(object : Executor.Callbacks<State, Message, Effect, Dependencies> {
            override fun onCreateUpdate(message: Message): Update<State, Message, Effect, Dependencies> {
                if (logMessages) {
                    logger.i(name, "onMessage $message")
                }
                return callbacks.onCreateUpdate(message)
            }

            override suspend fun onEffect(effect: Effect) {
                if (logEffects) {
                    logger.i(name, "onEffect $effect")
                }
                return callbacks.onEffect(effect)
            }

            override fun onState(state: State) {
                if (logStates) {
                    logger.i(name, "onState $state")
                }
                return callbacks.onState(state)
            }
        })
    }

    /**
     * Messages are not logged here; they are logged only if the delegate passes them to
     * onCreateUpdate.
     */
    override fun executeMessage(message: Message) {
        return delegate.executeMessage(message)
    }

    override fun executeCommand(command: Command<Dependencies, Message>) {
        if (logCommands) {
            logger.i(name, "executeCommand $command")
        }
        return delegate.executeCommand(command)
    }

    override fun cancel() {
        if (logLifecycle) {
            logger.i(name, "cancel")
        }
        delegate.cancel()
    }
}
