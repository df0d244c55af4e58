/*
 * Declares, one accessor each, the objects the login flow takes from outside itself: navigation,
 * store and executor factories, networking parts, account and cookie storage, dispatchers and the
 * app Context.
 */
package net.pellania.loginflow

import android.content.Context
import net.pellania.common.cookie.DomainCookieStore
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.AccountStore
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.common.dagger.ComponentDependencies
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.StoreFactory
import okhttp3.OkHttpClient
import retrofit2.Converter

interface LoginFlowDependencies : ComponentDependencies {
    fun router(): ZenvirenRouter
    fun executorFactory(): ExecutorFactory
    fun storeFactory(): StoreFactory
    fun appInteractor(): AppInteractor
    /**
     * Returns a builder rather than a built client, so the flow can add its own settings before
     * calling build().
     */
    fun okHttpBuilder(): OkHttpClient.Builder
    fun converterFactory(): Converter.Factory
    fun accountStore(): AccountStore
    fun appContext(): Context
    fun dispatchers(): AppDispatchers
    fun domainCookieStore(): DomainCookieStore
    fun logoutUseCaseFactory(): LogoutUseCaseFactory
}
