/*
 * Logs network-type failures at debug level without the throwable; any other throwable is logged
 * as an error with it.
 */
package net.pellania.androidclient.common

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.internal.http2.StreamResetException

fun Throwable.logAsNetwork(@Suppress("SameParameterValue") tag: String, message: String) =
    if (this is SocketTimeoutException || this is StreamResetException || this is UnknownHostException ) {
        _L.d(tag, message)
    } else {
        _L.e(tag, this, message)
    }
