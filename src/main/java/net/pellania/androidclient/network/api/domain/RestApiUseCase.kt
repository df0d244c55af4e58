/*
 * Wraps a blocking RestApi call in an Observable of RestCallback states: Loading first, then one
 * Success or Error, then completion. Subclasses convert a raw Response into T and an Exception
 * into an Error. Each callback then passes through this object's own apply on the chosen scheduler
 * before reaching subscribers.
 */
package net.pellania.androidclient.network.api.domain

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

import net.pellania.androidclient.network.api.RestCallback
import net.pellania.common.NonNullFunction

abstract class RestApiUseCase<Request, Response, T> constructor(
    private val restApi: RestApi<Request, Response>
) : NonNullFunction<RestCallback<T>, RestCallback<T>> {

    fun getData(request: Request, applyScheduler: Scheduler = AndroidSchedulers.mainThread()): Observable<RestCallback<T>> {
        // The create block runs on whatever thread subscribes, since no subscribeOn is applied
        // here. obtainResponse therefore blocks that thread.
        return Observable.create<RestCallback<T>> {
            it.onNext(getLoadingMessage())

            try {
                // Exceptions from both obtainResponse and getResult land in the catch and become
                // an Error item.
                val response: Response = restApi.obtainResponse(request)
                val result = getResult(response)
                // The isDisposed checks skip emissions for a subscriber that disposed while the
                // blocking call was running.
                if (!it.isDisposed) it.onNext(getSuccessMessage(result))
            } catch (e: Exception) {
                val error = parseExceptionToResult(e)
                if (!it.isDisposed) it.onNext(error)
            }

            if (!it.isDisposed) it.onComplete()
        }.observeOn(applyScheduler)
            .concatMap { con -> Observable.just(this.apply(con)) }
    }

    fun getSuccessMessage(result: T): RestCallback.Success<T> {
        return RestCallback.Success("Success", result)
    }

    fun getLoadingMessage(): RestCallback.Loading<T> {
        return RestCallback.Loading()
    }

    abstract fun parseExceptionToResult(exception: Exception): RestCallback.Error<T>

    abstract fun getResult(response: Response): T

}
