package net.pellania.whitetea.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * A piece of work that an executor runs with the store's dependencies. The flow it returns (if
 * any) carries the messages that go back into the store.
 */
interface Command<Dependencies, out Message> {

    /**
     * Runs the work; null means that no message comes back.
     */
    val run: suspend CoroutineScope.(Dependencies) -> Flow<Message>?

    /**
     * When true, a new command with the same tag and class cancels the one still running.
     */
    val singleStrategy: Boolean

    val tag: String

    companion object {

        /**
         * Commands built through it run their work on the IO dispatcher.
         */
        val onIO: Builder = Builder(Dispatchers.IO)

        /**
         * One message (or none, for null) from a block that takes the dependencies.
         */
        fun <Dependencies, Message> single(
            block: suspend (Dependencies) -> Message?
        ): SingleCommand<Dependencies, Message> = Builder().single(block)

        /**
         * One message (or none) from a block that also gets the coroutine scope it runs in.
         */
        @JvmName("singleInScope")
        fun <Dependencies, Message> single(
            block: suspend (CoroutineScope, Dependencies) -> Message?
        ): SingleCommand<Dependencies, Message> = Builder().single(block)

        /**
         * Work that sends no message back.
         */
        fun <Dependencies, Message> idle(
            block: suspend (Dependencies) -> Unit
        ): Command<Dependencies, Message> = Builder().idle(block)

        @JvmName("idleInScope")
        fun <Dependencies, Message> idle(
            block: suspend (CoroutineScope, Dependencies) -> Unit
        ): Command<Dependencies, Message> = Builder().idle(block)

        /**
         * Any number of messages, from the flow the block returns.
         */
        fun <Dependencies, Message> flow(
            block: (CoroutineScope, Dependencies) -> Flow<Message>
        ): Command<Dependencies, Message> = Builder().flow(block)

        /**
         * Makes commands whose work runs in the given context (the executor's command context
         * when empty), with an optional tag and the single strategy.
         */
        class Builder(
            private val context: CoroutineContext = EmptyCoroutineContext,
            private val tag: String = "",
            private val singleStrategy: Boolean = false
        ) {

            /**
             * The commands made from the returned builder cancel the running command of the same
             * tag and class.
             */
            fun singleTagStrategy(tag: String = this.tag): Builder = Builder(context, tag, true)

            fun tag(tag: String): Builder = Builder(context, tag, singleStrategy)

            fun <Dependencies, Message> single(
                block: suspend (Dependencies) -> Message?
            ): SingleCommand<Dependencies, Message> = SingleCommand(singleStrategy, tag) { dependencies ->
                withContext(context) { block(dependencies) }
            }

            @JvmName("singleInScope")
            fun <Dependencies, Message> single(
                block: suspend (CoroutineScope, Dependencies) -> Message?
            ): SingleCommand<Dependencies, Message> = SingleCommand(singleStrategy, tag) { dependencies ->
                withContext(context) { block(this, dependencies) }
            }

            fun <Dependencies, Message> idle(
                block: suspend (Dependencies) -> Unit
            ): Command<Dependencies, Message> = make { dependencies ->
                withContext(context) { block(dependencies) }
                null
            }

            @JvmName("idleInScope")
            fun <Dependencies, Message> idle(
                block: suspend (CoroutineScope, Dependencies) -> Unit
            ): Command<Dependencies, Message> = make { dependencies ->
                withContext(context) { block(this, dependencies) }
                null
            }

            fun <Dependencies, Message> flow(
                block: (CoroutineScope, Dependencies) -> Flow<Message>
            ): Command<Dependencies, Message> = make { dependencies ->
                block(this, dependencies).flowOn(context)
            }

            private fun <Dependencies, Message> make(
                run: suspend CoroutineScope.(Dependencies) -> Flow<Message>?
            ): Command<Dependencies, Message> = DefaultCommand(run, singleStrategy, tag)
        }
    }
}

/**
 * A command that sends back at most one message: the one its block returns (none for null). Its
 * flow is never null.
 */
class SingleCommand<Dependencies, out Message>(
    override val singleStrategy: Boolean,
    override val tag: String,
    private val block: suspend CoroutineScope.(Dependencies) -> Message?
) : Command<Dependencies, Message> {

    override val run: suspend CoroutineScope.(Dependencies) -> Flow<Message> = { dependencies ->
        val message = block(dependencies)
        if (message != null) flowOf(message) else emptyFlow()
    }

    /**
     * The same work, its flow of messages transformed (mapped, filtered...) by the block.
     */
    fun <Message2> adapt(transform: Flow<Message>.() -> Flow<Message2>): Command<Dependencies, Message2> {
        val origin = this
        return DefaultCommand(
            run = { dependencies -> origin.run(this, dependencies).transform() },
            singleStrategy = singleStrategy,
            tag = tag
        )
    }
}

private class DefaultCommand<Dependencies, Message>(
    override val run: suspend CoroutineScope.(Dependencies) -> Flow<Message>?,
    override val singleStrategy: Boolean,
    override val tag: String
) : Command<Dependencies, Message>

/**
 * The same work, with its messages mapped to another message type.
 */
fun <Dependencies, Message1, Message2> Command<Dependencies, Message1>.adapt(
    messageMapper: (Message1) -> Message2
): Command<Dependencies, Message2> = adapt({ it: Dependencies -> it }, messageMapper)

/**
 * The same work, run with dependencies mapped from another dependencies type, its messages
 * mapped to another message type.
 */
fun <Dependencies1, Message1, Dependencies2, Message2> Command<Dependencies1, Message1>.adapt(
    dependenciesMapper: (Dependencies2) -> Dependencies1,
    messageMapper: (Message1) -> Message2
): Command<Dependencies2, Message2> {
    val origin = this
    return DefaultCommand(
        run = { dependencies -> origin.run(this, dependenciesMapper(dependencies))?.map(messageMapper) },
        singleStrategy = origin.singleStrategy,
        tag = origin.tag
    )
}
