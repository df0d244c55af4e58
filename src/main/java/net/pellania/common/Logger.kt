package net.pellania.common

/**
 * The older logging interface, which the app's LoggerImpl adapts to _L.
 */
interface Logger {
    fun i(tag: String, message: String)

    fun d(tag: String, message: String)

    fun w(tag: String, message: String, e: Throwable)

    fun e(tag: String, message: String, e: Throwable)
}
