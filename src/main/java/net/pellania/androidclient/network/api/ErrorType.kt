/*
 * Classifies request failures into cases; each case carries the caught exception, or the numeric
 * code for server error codes.
 */
package net.pellania.androidclient.network.api

import java.io.IOException

sealed class ErrorType{
    class CacheNotInitialized(val exception: IllegalArgumentException): ErrorType()
    class ErrorCodeException(val code: Int): ErrorType()
    class InternetConnectionError(val exception: IOException): ErrorType()
    class UnknownError(val exception: Throwable): ErrorType()
    class TimeOutError(val exception: Exception): ErrorType()
}
