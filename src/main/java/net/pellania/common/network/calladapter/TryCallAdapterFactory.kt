/*
 * Retrofit calls get for each service method's return type, and an adapter is given only for
 * Call<Try<T>>. The adapter wraps the real call so that every outcome arrives as a successful
 * Response holding a Try. Retrofit converts the body to bodyType, while TryCall forwards
 * cancellation, cloning, request and timeout to the wrapped call.
 */
package net.pellania.common.network.calladapter

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import net.pellania.common.Try
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets a Retrofit service method return [Try] (as a suspend function, or as Call<Try<T>>): a 2xx
 * response with a body gives Try.Success with the body; an HTTP error status gives Try.Failure with
 * an HttpException; an empty body a Try.Failure with a NullPointerException (unless the body type
 * is Unit); a transport or conversion failure Try.Failure with that exception. The call itself
 * never fails.
 */
class TryCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next factory, so other return types are left alone.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val callType = getParameterUpperBound(0, returnType)
        if (getRawType(callType) != Try::class.java) return null
        // A raw Try has no body type to convert to, so it fails when the adapter is created, not
        // when the call runs.
        check(callType is ParameterizedType) { "Try must be parameterized, as Try<Foo>" }
        // For Call<Try<User>>, bodyType is User, the type the converter is asked to produce.
        val bodyType = getParameterUpperBound(0, callType)
        return TryCallAdapter<Any>(bodyType)
    }

    private class TryCallAdapter<T : Any>(private val bodyType: Type) : CallAdapter<T, Call<Try<T>>> {
        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): Call<Try<T>> = TryCall(call, bodyType)
    }

    private class TryCall<T : Any>(
        private val delegate: Call<T>,
        private val bodyType: Type,
    ) : Call<Try<T>> {

        override fun enqueue(callback: Callback<Try<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // The outer callback's onFailure is never invoked: both branches report
                    // onResponse with a Try.
                    callback.onResponse(this@TryCall, Response.success(toTry(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    // Transport failures and body conversion exceptions end up here as a Failure.
                    callback.onResponse(this@TryCall, Response.success(Try.Failure(t)))
                }
            })
        }

        override fun execute(): Response<Try<T>> {
            // Only IOException and RuntimeException are caught; any other Throwable still
            // propagates from execute.
            val result: Try<T> = try {
                toTry(delegate.execute())
            } catch (e: IOException) {
                Try.Failure(e)
            } catch (e: RuntimeException) {
                Try.Failure(e)
            }
            return Response.success(result)
        }

        @Suppress("UNCHECKED_CAST")
        private fun toTry(response: Response<T>): Try<T> {
            // The status is checked first, so a non-2xx response never becomes a Success;
            // HttpException keeps the response.
            if (!response.isSuccessful) return Try.Failure(HttpException(response))
            val body = response.body()
            return when {
                body != null -> Try.Success(body)
                // A Unit method gets a Success even when the response has no body.
                bodyType == Unit::class.java -> Try.Success(Unit as T)
                else -> Try.Failure(NullPointerException("Response body is null: ${response.raw().request.url}"))
            }
        }

        /**
         * The copy wraps a clone of the delegate and keeps bodyType, so it can run again with the
         * same handling.
         */
        override fun clone(): Call<Try<T>> = TryCall(delegate.clone(), bodyType)

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
