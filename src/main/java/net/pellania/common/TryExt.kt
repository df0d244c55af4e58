package net.pellania.common

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// ---- Try

@OptIn(ExperimentalContracts::class)
fun <T> Try<T>.isSuccess(): Boolean {
    contract {
        returns(true) implies (this@isSuccess is Try.Success<T>)
        returns(false) implies (this@isSuccess is Try.Failure)
    }
    return this is Try.Success
}

@get:JvmName("isSuccessValue")
val Try<*>.isSuccess: Boolean
    get() = this is Try.Success

@OptIn(ExperimentalContracts::class)
fun <T> Try<T>.isFailed(): Boolean {
    contract {
        returns(true) implies (this@isFailed is Try.Failure)
        returns(false) implies (this@isFailed is Try.Success<T>)
    }
    return this is Try.Failure
}

/** The value of a success; a failure stays the same failure. */
inline fun <T, R> Try<T>.map(transform: (T) -> R): Try<R> = when (this) {
    is Try.Success -> Try.Success(transform(value))
    is Try.Failure -> this
}

fun <T> Try<T>.getOrNull(): T? = (this as? Try.Success)?.value

fun Try<*>.getErrorOrNull(): Throwable? = (this as? Try.Failure)?.error

@get:JvmName("errorOrNullValue")
val Try<*>.errorOrNull: Throwable?
    get() = (this as? Try.Failure)?.error

/** The value of a success; throws the error of a failure. */
val <T> Try<T>.success: T
    get() = when (this) {
        is Try.Success -> value
        is Try.Failure -> throw error
    }

fun <T> Try.Success<T>.toTry2(): Try2<T, Nothing> = Try2.Success(value)

/** Turns the failure's Throwable into the error value that [mapError] gives. */
inline fun <E> Try.Failure.toTry2(mapError: (Throwable) -> E): Try2<Nothing, E> = Try2.Failure(mapError(error))

// ---- Try2

@OptIn(ExperimentalContracts::class)
fun <T, E> Try2<T, E>.isSuccess(): Boolean {
    contract {
        returns(true) implies (this@isSuccess is Try2.Success<T>)
        returns(false) implies (this@isSuccess is Try2.Failure<E>)
    }
    return this is Try2.Success
}

@get:JvmName("isSuccessValue")
val Try2<*, *>.isSuccess: Boolean
    get() = this is Try2.Success

@OptIn(ExperimentalContracts::class)
fun <T, E> Try2<T, E>.isFailed(): Boolean {
    contract {
        returns(true) implies (this@isFailed is Try2.Failure<E>)
        returns(false) implies (this@isFailed is Try2.Success<T>)
    }
    return this is Try2.Failure
}

inline fun <T, E, R> Try2<T, E>.map(transform: (T) -> R): Try2<R, E> = when (this) {
    is Try2.Success -> Try2.Success(transform(value))
    is Try2.Failure -> this
}

/** A success read as a Try2 of any error type. */
fun <T, E> Try2.Success<T>.map(): Try2<T, E> = this

fun <T> Try2<T, *>.getOrNull(): T? = (this as? Try2.Success)?.value

fun <E> Try2<*, E>.getErrorOrNull(): E? = (this as? Try2.Failure)?.error

@get:JvmName("errorOrNullValue")
val Try2<*, *>.errorOrNull: Any?
    get() = (this as? Try2.Failure<*>)?.error

/** The value of a success; throws on a failure. */
val <T> Try2<T, *>.success: T
    get() = when (this) {
        is Try2.Success -> value
        is Try2.Failure -> throw IllegalStateException("Try2 is a failure: $error")
    }

// ---- waiting callers

/** Resumes every continuation with the same value. */
fun <T> List<Continuation<T>>.resume(value: T) {
    forEach { it.resume(value) }
}
