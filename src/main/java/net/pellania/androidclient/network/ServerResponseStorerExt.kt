/*
 * Three extension adapters that pass a response through ServerResponseStorer and return it
 * unchanged: one for a Try, one for an Rx Single of ResponseData, and one for a Single wrapping a
 * Retrofit Response. In each, storing happens only on success with a non-null inner response;
 * failures and empty bodies pass through untouched.
 */
package net.pellania.androidclient.network

import io.reactivex.Single
import net.pellania.common.Try
import net.pellania.contract.data.ResponseData
import net.pellania.contract.responses.ServerResponse
import retrofit2.Response

/**
 * Storing runs synchronously before the same Try is returned.
 */
fun <T : ServerResponse> ServerResponseStorer.processResponse(responseTry: Try<ResponseData<T>>): Try<ResponseData<T>> {
    if (responseTry is Try.Success) {
        responseTry.value.response?.let { response ->
            this.storeServerResponse(response)
        }
    }
    return responseTry
}

/**
 * doOnSuccess stores at emission time on the emitting thread; an error signal skips storing and
 * propagates.
 */
fun <T : ServerResponse> ServerResponseStorer.processResponseData(responseSingle: Single<ResponseData<T>>): Single<ResponseData<T>> {
    return responseSingle
            .doOnSuccess { responseData ->
                responseData.response?.let { response ->
                    this.storeServerResponse(response)
                }
            }
}

/**
 * Retrofit's body() is null for unsuccessful HTTP responses, so nothing is stored for them.
 */
fun <T : ServerResponse> ServerResponseStorer.processResponse(responseSingle: Single<Response<ResponseData<T>>>): Single<Response<ResponseData<T>>> {
    return responseSingle
            .doOnSuccess { response ->
                response.body()?.response?.let { response1 ->
                    this.storeServerResponse(response1)
                }
            }
}
