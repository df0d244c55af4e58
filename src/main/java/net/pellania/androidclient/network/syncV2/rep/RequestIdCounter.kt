/*
 * Per-user source of increasing request ids, backed by an AtomicInteger so concurrent callers each
 * get a different value.
 */
package net.pellania.androidclient.network.syncV2.rep

import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import net.pellania.common.dagger.UserScope

@UserScope
class RequestIdCounter @Inject constructor() {
    private val counter = AtomicInteger(1)

    /**
     * Increments before returning, so the first id handed out is 2.
     */
    fun next(): Int {
        return counter.incrementAndGet()
    }
}
