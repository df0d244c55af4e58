package net.pellania.common.coroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import net.pellania.common.logiing.Logger

/**
 * Makes a scope on the main thread in which a failing child neither cancels its siblings nor
 * crashes the app: the error is logged under [tag].
 */
class DefaultCoroutineScopeFactory(
    private val tag: String,
    private val logger: Logger,
) {
    fun create(): CoroutineScope {
        val handler = CoroutineExceptionHandler { _, throwable ->
            logger.e(tag, "Uncaught coroutine exception", throwable)
        }
        return CoroutineScope(SupervisorJob() + Dispatchers.Main + handler)
    }
}
