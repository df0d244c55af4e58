package net.pellania.common.logiing

/**
 * Logging as the shared modules see it; the app binds its own implementation.
 */
interface Logger {
    fun i(tag: String, message: String)

    fun d(tag: String, message: String)

    fun w(tag: String, message: String, e: Throwable?)

    fun e(tag: String, message: String, e: Throwable?)
}
