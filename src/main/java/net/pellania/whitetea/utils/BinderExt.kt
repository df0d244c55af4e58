/*
 * Ties a Binder's start and stop to one pair of Android lifecycle callbacks picked by the mode,
 * and returns the same Binder so the call can be chained.
 */
package net.pellania.whitetea.utils

import androidx.lifecycle.Lifecycle
import net.pellania.whitetea.androidutils.subscribe
import net.pellania.whitetea.bind.Binder
import net.pellania.whitetea.bind.BinderLifecycleMode

fun Binder.attachTo(lifecycle: Lifecycle, mode: BinderLifecycleMode): Binder {
    val binder = this
    when (mode) {
        BinderLifecycleMode.CREATE_DESTROY -> lifecycle.subscribe(
            onCreate = { binder.start() }, onDestroy = { binder.stop() }
        )
        BinderLifecycleMode.START_STOP -> lifecycle.subscribe(
            onStart = { binder.start() }, onStop = { binder.stop() }
        )
        // This pair gives the shortest active window: the binder runs only between resume and
        // pause.
        BinderLifecycleMode.RESUME_PAUSE -> lifecycle.subscribe(
            onResume = { binder.start() }, onPause = { binder.stop() }
        )
    }
    return binder
}
