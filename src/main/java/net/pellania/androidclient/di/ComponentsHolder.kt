/*
 * Keeps one lazily built component per key in a concurrent map and passes each removed one to
 * onDestroy. Subclasses supply onCreateComponent and may override onDestroy. Building a component
 * and the remove and removeAll paths take the same write lock, so a block passed to remove or
 * removeAll runs while no component is being built.
 */
package net.pellania.androidclient.di

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

abstract class ComponentsHolder<Key : Any, Component : Any> {

    private val globalRWL = ReentrantReadWriteLock()

    private val components = ConcurrentHashMap<Key, Component>()

    fun get(key: Key) = components[key]

    //todo arrrr. get rid of nonnull for all this, omffg!!!
    fun getOrCreate(key: Key): Component {
        // A hit needs no lock. On a miss, two threads may each build a component; putIfAbsent
        // keeps the first stored one and returns it to the later caller.
        var component = components[key]
        if (component == null) {
            component = create(key)
            components.putIfAbsent(key, component)?.let {
                component = it
            }
        }
        return component!!
    }

    private fun create(key: Key): Component {
        globalRWL.writeLock().lock()
        val component = onCreateComponent(key)
        globalRWL.writeLock().unlock()
        return component
    }

    protected abstract fun onCreateComponent(key: Key): Component

    /**
     * The block runs under the write lock before any entry is dropped; each entry still present is
     * then removed and destroyed.
     */
    fun removeAll(block: (() -> Unit)? = null) {
        globalRWL.writeLock().lock()
        block?.invoke()
        components.keys.forEach {
            components.remove(it)?.let { component ->
                onDestroy(component)
            }
        }
        globalRWL.writeLock().unlock()
    }

    fun remove(key: Key, block: (() -> Unit)? = null) {
        globalRWL.writeLock().lock()
        block?.invoke()

        components.remove(key)?.let {
            onDestroy(it)
        }
        globalRWL.writeLock().unlock()
    }

    protected open fun onDestroy(component: Component) = Unit
}
