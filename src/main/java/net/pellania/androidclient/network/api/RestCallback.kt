/*
 * Models a REST call's state: loading, success with a message and nullable data, or error.
 */
package net.pellania.androidclient.network.api

sealed class RestCallback<T> {
    class Success<T>(val message: String, val data: T?) : RestCallback<T>()
    class Error<T>(val message: String, val errorType: ErrorType) : RestCallback<T>()
    class Loading<T>(): RestCallback<T>()
}
