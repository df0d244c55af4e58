package net.pellania.androidclient.service

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import net.pellania.common.dagger.AppScope

/**
 * Follows the process lifecycle (P registers it with ProcessLifecycleOwner) and tells whether the
 * app is in the foreground; the sync requests report it to the server.
 */
@AppScope
class AppStateObserver @Inject constructor() : DefaultLifecycleObserver {

    private val foreground = AtomicBoolean(false)

    override fun onStart(owner: LifecycleOwner) {
        foreground.set(true)
    }

    override fun onStop(owner: LifecycleOwner) {
        foreground.set(false)
    }

    fun appIsForeground(): Boolean = foreground.get()
}
