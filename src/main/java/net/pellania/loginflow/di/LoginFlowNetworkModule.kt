/*
 * Configures the HTTP stack for the login flow. provideOkHttp takes an injected
 * OkHttpClient.Builder, attaches LoginFlowCookieJar, and adds an interceptor that puts locale and
 * user-agent headers on every outgoing request. It also binds TryCallAdapterFactory as the
 * Retrofit CallAdapter.Factory. Both providers are scoped, so each component holds a single
 * instance of each.
 */
package net.pellania.loginflow.di

import android.os.LocaleList
import dagger.Module
import dagger.Provides
import net.pellania.common.ZenvirenConstants
import net.pellania.common.dagger.FeatureScope
import net.pellania.common.network.calladapter.TryCallAdapterFactory
import net.pellania.loginflow.model.cookie.LoginFlowCookieJar
import okhttp3.OkHttpClient
import retrofit2.CallAdapter

@Module
class LoginFlowNetworkModule {

    @Provides
    @FeatureScope
    fun provideOkHttp(
        builder: OkHttpClient.Builder,
        cookieJar: LoginFlowCookieJar
    ) : OkHttpClient {
        return builder
            .cookieJar(cookieJar)
            .addInterceptor { chain ->
                val request = chain.request()
                // The locale is read for each request, so a locale change made while the app is
                // running applies to the next call.
                val newRequest = request
                    .newBuilder()
                    .addHeader("Accept-Language", LocaleList.getDefault().toLanguageTags())
                    .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
                    .build()

                chain.proceed(newRequest)
            }
            .build()
    }

    @Provides
    @FeatureScope
    fun providesCallAdapterFactory(): CallAdapter.Factory = TryCallAdapterFactory()
}
