package net.pellania.common

/**
 * The outcome of a call that can fail: the value on success, the Throwable that stopped it on
 * failure.
 */
sealed class Try<out T> {

    data class Success<out T>(val value: T) : Try<T>()

    data class Failure(val error: Throwable) : Try<Nothing>()
}
