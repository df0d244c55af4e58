package net.pellania.common.navigation

import java.util.concurrent.atomic.AtomicLong

object ScreenUtils {

    private val counter = AtomicLong()

    /**
     * A key unique within the process: the prefix followed by a running number.
     */
    @JvmStatic
    fun generateKey(prefix: String): String = "${prefix}_${counter.incrementAndGet()}"
}
