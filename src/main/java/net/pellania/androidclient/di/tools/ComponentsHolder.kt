package net.pellania.androidclient.di.tools

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * Keeps one component per key; create, remove and removeAll all run under the same write lock, so
 * a component is never built while another is being torn down.
 */
abstract class ComponentsHolder<Key: Any, Component> {

    /**
     * Global read write lock.
     * The create and remove operations must not happen simultaneously. */
    private val globalRWL = ReentrantReadWriteLock()

    private val components = ConcurrentHashMap<Key, Component>()

    operator fun get(key: Key): Component? {
        return components[key]
    }

    fun getOrCreate(key: Key): Component {
        // A lookup waits out a removal; a missing key is looked up again and created under the
        // write lock, so it is created at most once and never while a removal is in progress.
        return globalRWL.readLock().withLock { components[key] }
            ?: globalRWL.writeLock().withLock { components.getOrPut(key) { onCreateComponent(key) } }
    }

    protected abstract fun onCreateComponent(key: Key): Component

    /**
     * The block runs under the write lock before any component is destroyed, so no component is
     * created until it returns.
     */
    fun removeAll(block: (() -> Unit)? = null) {
        globalRWL.writeLock().withLock {
            block?.invoke()
            // Each entry is removed one at a time, so onDestroy runs once per component even if
            // removal races with a concurrent get.
            components.keys.forEach {
                components.remove(it)?.let { component ->
                    onDestroy(component)
                }
            }
        }
    }

    /**
     * Called under the write lock after the component is already out of the map; the default does
     * nothing.
     */
    protected open fun onDestroy(component: Component) {}

    /**
     * An absent key is a no-op apart from running the block.
     */
    fun remove(key: Key, block: (() -> Unit)? = null) {
        globalRWL.writeLock().withLock {
            block?.invoke()
            components.remove(key)?.let {
                onDestroy(it)
            }
        }
    }
}
