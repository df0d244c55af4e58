package net.pellania.whitetea.bind

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import net.pellania.whitetea.core.EffectHandler
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.ViewRenderer

/**
 * Connects flows to their consumers (a store, a renderer, an effect handler). The connections
 * are collected from [start] until [stop]; a binder can be started again after a stop.
 */
class Binder(private val context: CoroutineContext = Dispatchers.Main.immediate) {

    private val connections = ArrayList<suspend () -> Unit>()

    private var job: Job? = null

    fun <T> bindTo(flow: Flow<T>, consumer: suspend (T) -> Unit) {
        connections.add { flow.collect { consumer(it) } }
    }

    /**
     * Each message of the flow is dispatched to the store.
     */
    fun <Message> bindTo(messages: Flow<Message>, store: Store<*, in Message, *>) {
        bindTo(messages) { store.dispatch(it) }
    }

    /**
     * Each state of the flow is rendered.
     */
    fun <Model> bindTo(states: Flow<Model>, renderer: ViewRenderer<Model>) {
        bindTo(states) { renderer.render(it) }
    }

    /**
     * Each effect of the flow is handled.
     */
    fun <Effect> bindTo(effects: Flow<Effect>, handler: EffectHandler<Effect>) {
        bindTo(effects) { handler.handleEffect(it) }
    }

    fun start() {
        if (job != null) return
        val scope = CoroutineScope(SupervisorJob() + context)
        job = scope.coroutineContext[Job]
        connections.forEach { connection -> scope.launch { connection() } }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
