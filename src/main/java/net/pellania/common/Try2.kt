package net.pellania.common

/**
 * Like [Try], but a failure carries an error value of the caller's own type instead of a Throwable.
 */
sealed class Try2<out T, out E> {

    data class Success<out T>(val value: T) : Try2<T, Nothing>()

    data class Failure<out E>(val error: E) : Try2<Nothing, E>()
}
