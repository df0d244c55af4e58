/*
 * Reports whether a throwable counts as a connection failure: socket timeouts, unknown hosts,
 * end-of-stream errors and Retrofit HttpException return true, and everything else returns false.
 */
package net.pellania.androidclient.data.exceptions

import java.io.EOFException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

fun Throwable.isConnectionException(): Boolean = when (this) {
    is SocketTimeoutException -> true
    is UnknownHostException -> true
    is EOFException -> true
    is HttpException -> true
    else -> false
}
