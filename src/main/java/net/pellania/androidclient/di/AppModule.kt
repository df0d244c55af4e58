/*
 * Supplies app-wide objects, each kept once per component by AppScope: handles from the
 * application Context, storage directories told apart by qualifiers, Firebase analytics, the
 * preference store and an application coroutine scope. The OldClient OkHttpClient turns off
 * OkHttp's own redirect following and handles a 301 in an interceptor. There, every authorized
 * account whose stored base URL is a prefix of the request URL is moved to a base derived from the
 * redirect target. The request is then sent once more to the new location. PushTokenStore is
 * served by the same scoped PreferencesManager object.
 */
package net.pellania.androidclient.di

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Environment
import com.fasterxml.jackson.core.JsonFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenviren.audiocontroller.player.AudioPlayerController
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import net.pellania.androidclient.AppDispatchers
import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.common.schedulers.SchedulerProviderProd
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.network.syncV2.rep.SystemInfoImpl
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.prefs.PrefsManager
import net.pellania.androidclient.service.AppStateObserver
import okhttp3.OkHttpClient

@Module
internal class AppModule {

    @Provides
    @AppScope
    fun provideSystemInfo(appContext: Context, resources: Resources, appStateObserver: AppStateObserver): SystemInfo {
        return SystemInfoImpl(appContext, resources, appStateObserver)
    }

    @Provides
    @AppScope
    fun provideSchedulerProviderProd(): SchedulerProvider {
        return SchedulerProviderProd()
    }

    @Provides
    @AppScope
    fun providePushTokenStore(preferencesManager: PreferencesManager): PushTokenStore {
        return preferencesManager
    }

    @Provides
    @AppScope
    @OldClient
    fun provideOkHttpClient(accountController: AccountController): OkHttpClient {
        // Raises concurrency to 200 calls in flight overall and 100 per host, against OkHttp's
        // defaults of 64 and 5.
        val dispatcher = okhttp3.Dispatcher().apply {
            maxRequests = 200
            maxRequestsPerHost = 100
        }

        // Both timeouts are 30 000 ms, that is 30 seconds.
        val builder = OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher)

        // Built-in redirects are off so a 301 reaches the interceptor below; any other 3xx
        // response goes back to the caller unchanged.
        builder.followRedirects(false).followSslRedirects(false)
        builder.addInterceptor { chain ->

            var mainResponse = chain.proceed(chain.request())

            // Only 301 is handled. With no Location header, or one that cannot be resolved against
            // the request URL, the 301 itself is the result.
            if (mainResponse.code == 301) {
                val location = mainResponse.header("Location") ?: return@addInterceptor mainResponse
                // A relative Location such as "/v2/files" is resolved against the request's scheme
                // and host.
                val redirectHttpUrl = chain.request().url.resolve(location) ?: return@addInterceptor mainResponse
                // A redirect from HTTPS down to plain HTTP is not followed.
                if (chain.request().isHttps && !redirectHttpUrl.isHttps) {
                    return@addInterceptor mainResponse
                }
                var redirectNewUrl = redirectHttpUrl.toString()


                // The retry keeps the original method, headers and body; only the URL changes.
                val nextRequestWithNewUrl = chain.request().newBuilder().url(redirectNewUrl).build()

                // Move every account living on the old base url to the redirected one
                for (userId in accountController.authorizedUserIds) {
                    val requestUrl = chain.request().url.toUrl().toString()
                    val accountUrl = accountController.getBaseUrl(userId)

                    // Matching is a plain string prefix test on the full request URL. A null from
                    // getRedirectedBaseUrl throws here and fails the call.
                    if (requestUrl.startsWith(accountUrl)) {
                        val url = UrlProvider.getRedirectedBaseUrl(redirectNewUrl)!!
                        accountController.setBaseUrl(userId, url)
                    }
                }

                mainResponse.close() // закрываем ответ, чтобы освободить соединение

                // Only one hop is followed: if the new location also answers 301, that response is
                // returned as it is.
                mainResponse = chain.proceed(nextRequestWithNewUrl)
            }
            mainResponse
        }
        return builder.build()
    }

    @Provides
    @AppScope
    fun provideAssetManager(appContext: Context): AssetManager = appContext.assets

    @Provides
    @AppScope
    fun provideFirebaseAnalytics(appContext: Context): FirebaseAnalytics {
        // Firebase is initialized and Crashlytics collection is enabled only when
        // FirebaseAnalytics is first requested from the graph.
        FirebaseApp.initializeApp(appContext)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        return FirebaseAnalytics.getInstance(appContext)
    }

    @Provides
    @AppScope
    fun provideResources(appContext: Context): Resources = appContext.resources

    @Provides
    @AppScope
    fun provideJsonFactory(): JsonFactory = JsonFactory()

    @Provides
    @AppScope
    fun providePreferencesManager(appContext: Context): PreferencesManager = PrefsManager.getInstance(appContext)

    @Provides
    @AppScope
    fun provideAudioPlayerController(): AudioPlayerController {
        val audioPlayerController = AudioPlayerController.init()
        return audioPlayerController
    }

    @Provides
    @AppScope
    fun provideContentResolver(appContext: Context): ContentResolver = appContext.contentResolver

    @Provides
    @AppScope
    @CacheDir
    fun provideCacheDir(appContext: Context): File = appContext.cacheDir

    @Provides
    @AppScope
    @FilesDir
    fun provideFilesDir(appContext: Context): File = appContext.filesDir

    @Provides
    @AppScope
    @ExternalStorageDir
    fun provideExternalStorageDirectory(): File = Environment.getExternalStorageDirectory()

    @Provides
    @AppCoroutineScope
    @AppScope
    fun provideCoroutinesScope(dispatchers: AppDispatchers): CoroutineScope {
        // Uncaught failures of coroutines in this scope go to this handler rather than the
        // thread's default handler.
        val handler = CoroutineExceptionHandler { _, exception ->
            _L.e("AppExceptionHandler", exception, "message: ${exception.message}")
        }
        // SupervisorJob keeps one failed child from cancelling the scope or its siblings; children
        // run on dispatchers.main unless they pick another.
        return CoroutineScope(SupervisorJob() + handler + dispatchers.main)
    }
}
