package net.pellania.whitetea.androidutils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import net.pellania.whitetea.bind.Binder
import net.pellania.whitetea.bind.BinderLifecycleMode
import net.pellania.whitetea.utils.attachTo

/**
 * Calls the given callbacks on the lifecycle's events; returns the observer it added.
 */
fun Lifecycle.subscribe(
    onCreate: (() -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onResume: (() -> Unit)? = null,
    onPause: (() -> Unit)? = null,
    onStop: (() -> Unit)? = null,
    onDestroy: (() -> Unit)? = null
): LifecycleObserver {
    val observer = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            onCreate?.invoke()
        }

        override fun onStart(owner: LifecycleOwner) {
            onStart?.invoke()
        }

        override fun onResume(owner: LifecycleOwner) {
            onResume?.invoke()
        }

        override fun onPause(owner: LifecycleOwner) {
            onPause?.invoke()
        }

        override fun onStop(owner: LifecycleOwner) {
            onStop?.invoke()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            onDestroy?.invoke()
        }
    }
    addObserver(observer)
    return observer
}

/**
 * Makes a [Binder] from the block and runs it between the lifecycle events of the mode
 * (started to stopped by default).
 */
fun LifecycleOwner.bind(
    mode: BinderLifecycleMode = BinderLifecycleMode.START_STOP,
    block: Binder.() -> Unit
): Binder = Binder().apply(block).attachTo(lifecycle, mode)
