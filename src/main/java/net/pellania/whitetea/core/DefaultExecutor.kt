/*
 * Runs a store's loop on its own coroutine scope: each dispatched message becomes an update under
 * a mutex, the update's state and effects are pushed to the callbacks on the render context, and
 * its commands are launched on the command context. Messages emitted by a command's flow re-enter
 * executeMessage. Commands with the single strategy replace any running job that has the same key.
 * init must supply the callbacks before the first message or command emits.
 */
package net.pellania.whitetea.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Пример исполнителя
 * У каждого исполнителя есть собственный CoroutineScope
 */
open class DefaultExecutor<State, Message, Effect, Dependencies>(
    private val dependencies: Dependencies,
    private val runtimeContext: CoroutineContext = Dispatchers.Main,
    private val renderContext: CoroutineContext = Dispatchers.Main,
    private val commandContext: CoroutineContext = Dispatchers.IO,
    private val exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()

            throw exception
        }
    }
): CoroutineScope, Executor<State, Message, Effect, Dependencies>{

    // SupervisorJob keeps one failed command or step from cancelling its siblings, and cancel()
    // stops them all through this job.
    override val coroutineContext: CoroutineContext = runtimeContext + SupervisorJob() + exceptionHandler

    private val callbacks = AtomicReference<Executor.Callbacks<State, Message, Effect, Dependencies>>()

    private val jobsByTag = ConcurrentHashMap<String, Job>()

    private val stepMutex = Mutex()

    override fun init(callbacks: Executor.Callbacks<State, Message, Effect, Dependencies>) {
        this.callbacks.set(callbacks)
    }

    override fun executeCommand(command: Command<Dependencies, out Message>) {
        // The key joins the optional tag with the class simple name, so tag "a" on class Load
        // gives "aLoad" and an untagged Load gives "Load".
        val tag: String = command.tag
            ?.let { tag -> tag + command.javaClass.simpleName }
            ?: command.javaClass.simpleName

        if (command.singleStrategy) {
            // The earlier job with the same key is cancelled before the new one starts.
            jobsByTag.remove(tag)?.cancel()
        }

        val job = launch(commandContext + exceptionHandler) {
            command.run(this, dependencies)
                ?.collect(::executeMessage)
        }

        if (command.singleStrategy) {
            jobsByTag[tag] = job
        }
    }

    override fun executeMessage(message: Message) {
        // Once the scope is cancelled, messages are dropped. The mutex runs steps one at a time,
        // so each update reads the state published by the previous one.
        if (isActive) {
            launch(runtimeContext) {
                stepMutex.withLock {
                    step(callbacks.get().onCreateUpdate(message))
                }
            }
        }
    }

    override fun cancel() {
        coroutineContext[Job]?.cancel()
            ?: error("Scope cannot be cancelled because it does not have a job: $this")
    }

    // State and effects are published on the render context before commands start, so the next
    // message sees the published state.
    private suspend fun step(next: Update<State, Message, Effect, Dependencies>) {
        val newState = next.state
        val newEffects = next.effects

        withContext(renderContext) {
            callbacks.get().onState(newState)
            newEffects.forEach { callbacks.get().onEffect(it) }
        }

        next.commands.forEach(::executeCommand)
    }
}
