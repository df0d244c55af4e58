/*
 * Implements Logger by forwarding each level to _L. The w and e calls pass the throwable ahead of
 * the message.
 */
package net.pellania.androidclient.common

import net.pellania.common.Logger

class LoggerImpl: Logger {
    override fun i(tag: String, message: String) = _L.i(tag, message)

    override fun d(tag: String, message: String) = _L.d(tag, message)

    override fun w(tag: String, message: String, e: Throwable) = _L.w(tag, e, message)

    override fun e(tag: String, message: String, e: Throwable) = _L.e(tag, e, message)
}
