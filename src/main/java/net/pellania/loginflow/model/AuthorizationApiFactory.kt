/*
 * Builds AuthorizationApi clients for a caller-given base URL from the injected HTTP client,
 * converter and call-adapter factories, then wraps each client in AuthorizationApiLogger. One
 * factory is shared within a feature scope.
 */
package net.pellania.loginflow.model

import javax.inject.Inject

import net.pellania.common.dagger.FeatureScope

import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

@FeatureScope
class AuthorizationApiFactory @Inject constructor(
    private val httpClient: OkHttpClient,
    private val converterFactory: Converter.Factory,
    private val callAdapterFactory: CallAdapter.Factory
) {
    /**
     * Retrofit rejects a malformed base URL, or one with path segments that lacks a trailing
     * slash, by throwing IllegalArgumentException.
     */
    fun create(baseUrl: String): AuthorizationApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(callAdapterFactory)
        .addConverterFactory(converterFactory)
        .client(httpClient)
        .build()
        .create(AuthorizationApi::class.java)
        .let { AuthorizationApiLogger(it) }
}
