package net.pellania.common.logiing

import android.util.Log

/**
 * Static access to the logger for code that gets no injected one. Until the app sets [logger],
 * lines go to logcat.
 */
@Suppress("ClassName")
object _Log : Logger {

    @Volatile
    var logger: Logger = LogcatLogger

    override fun i(tag: String, message: String) = logger.i(tag, message)

    override fun d(tag: String, message: String) = logger.d(tag, message)

    override fun w(tag: String, message: String, e: Throwable?) = logger.w(tag, message, e)

    override fun e(tag: String, message: String, e: Throwable?) = logger.e(tag, message, e)

    private object LogcatLogger : Logger {
        override fun i(tag: String, message: String) {
            Log.i(tag, message)
        }

        override fun d(tag: String, message: String) {
            Log.d(tag, message)
        }

        override fun w(tag: String, message: String, e: Throwable?) {
            Log.w(tag, message, e)
        }

        override fun e(tag: String, message: String, e: Throwable?) {
            Log.e(tag, message, e)
        }
    }
}
