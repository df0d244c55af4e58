/*
 * Declares the Dagger bindings that build the app-wide services: preferences, schedulers,
 * coroutine dispatchers and scope, HTTP client setup, cookies, account and logout wiring, Android
 * system handles, storage directories, logging, analytics and store executors. Providers marked
 * @AppScope build one object that every consumer shares, while the rest build a new object on each
 * injection. Some bindings return an object already provided under another type, so
 * PreferencesManager and AccountController each serve more than one interface. The OkHttp
 * providers form a chain: a fresh builder is configured here, and provideOkHttpClient finishes it.
 */
package net.pellania.androidclient.di.app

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

import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.SecureLogger
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.common.schedulers.SchedulerProviderProd
import net.pellania.androidclient.core_features.AppInteractorImpl
import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.network.syncV2.rep.SystemInfoImpl
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.prefs.PrefsManager
import net.pellania.androidclient.service.AppStateObserver
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.GlobalToastUseCase
import net.pellania.androidclient.service.NotificationManager
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.androidclient.service.cookies.DomainCookieStoreImpl
import net.pellania.androidclient.use_cases.LogoutUseCaseFactoryImpl
import net.pellania.androidclient.utils.LoggingExecutorFactory
import net.pellania.androidclient.utils.ServiceDescIniter
import net.pellania.androidclient.utils.ServiceDeskScreenFactory
import net.pellania.common.cookie.DomainCookieStore
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.AccountStore
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.common.coroutine.AppDispatchersImpl
import net.pellania.common.dagger.AppCoroutineScope
import net.pellania.common.dagger.AppScope
import net.pellania.common.dagger.CacheDir
import net.pellania.common.dagger.ExternalStorageDir
import net.pellania.common.dagger.FilesDir
import net.pellania.common.dagger.OldClient
import net.pellania.common.logiing.Logger
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.contract.ContractUtils
import net.pellania.view_compose.utils.NavigateCommand
import net.pellania.whitetea.core.DefaultStoreFactory
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.StoreFactory

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

import retrofit2.Converter

@Module
class AppModule {

    @AppScope
    @Provides
    fun providePreferencesManager(appContext: Context): PreferencesManager {
        return PrefsManager.getInstance(appContext)
    }

    @AppScope
    @Provides
    fun provideSchedulerProviderProd(): SchedulerProvider {
        return SchedulerProviderProd()
    }

    @AppScope
    @Provides
    fun provideSystemInfo(appContext: Context, resources: Resources, appStateObserver: AppStateObserver): SystemInfo {
        return SystemInfoImpl(appContext, resources, appStateObserver)
    }

    /**
     * Unscoped, so each request for a LogoutUseCaseFactory gets a new LogoutUseCaseFactoryImpl,
     * wired with the ten collaborators in the order its constructor takes them.
     */
    @Provides
    fun provideLogoutUseCaseFactory(
            cm: ConnectionManager,
            ac: AccountController,
            pm: PreferencesManager,
            dirManagerTemp: DirManagerTemp,
            notificationManager: NotificationManager,
            broadcaster: Broadcaster,
            injector: InjectorImpl,
            appDispatchers: AppDispatchers,
            globalToastUseCase: GlobalToastUseCase,
            cookieStore: CookieStore,
    ) : LogoutUseCaseFactory {
        return LogoutUseCaseFactoryImpl(cm, ac, pm, dirManagerTemp, notificationManager, broadcaster, injector, appDispatchers, globalToastUseCase, cookieStore)
    }

    @Provides
    fun provideAppDispatchers(): AppDispatchers = AppDispatchersImpl()

    @Provides
    fun provideStoreFactory(): StoreFactory = DefaultStoreFactory()

    /**
     * Unscoped: each injection gets a new builder with its own Dispatcher, so changes that one
     * consumer makes to the builder stay out of the others. provideOkHttpClient makes such changes
     * when it turns off redirects.
     */
    @Provides
    fun provideOkHttpClientBuilder(): OkHttpClient.Builder {
        // Raises OkHttp's concurrency limits from its defaults of 64 in total and 5 per host to
        // 200 and 100. Calls beyond these limits wait in the dispatcher's queue.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 200
        dispatcher.maxRequestsPerHost = 100

        // Both timeouts are 30 * 1000 ms, that is 30 seconds. Write and call timeouts keep
        // OkHttp's own defaults.
        return OkHttpClient.Builder()
                .connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher)
    }

    @AppScope
    @OldClient
    @Provides
    fun provideOkHttpClient(builder: OkHttpClient.Builder, accountController: AccountController) : OkHttpClient {
        builder.followRedirects(false)
               .followSslRedirects(false)

        return builder.build()
    }

    /**
     * Returns the PreferencesManager itself, so PushTokenStore users and PreferencesManager users
     * share one object.
     */
    @AppScope
    @Provides
    fun providePushTokenStore(preferencesManager: PreferencesManager): PushTokenStore = preferencesManager

    @Provides
    fun provideNavigateCommand(router: ZenvirenRouter, appDispatchers: AppDispatchers): NavigateCommand = NavigateCommand(router, appDispatchers)

    @AppScope
    @Provides
    fun provideDomainCookieStore(pm: PreferencesManager): DomainCookieStore {
        return DomainCookieStoreImpl(pm)
    }

    /**
     * Returns the AccountController itself, so AccountStore users share the same controller that
     * the logout and interactor bindings receive.
     */
    @AppScope
    @Provides
    fun provideAccountStore(ac: AccountController): AccountStore = ac

    @AppScope
    @Provides
    fun provideConverterFactory(): Converter.Factory = ContractUtils.createConverterFactory()

    @AppScope
    @Provides
    fun provideAppInteractor(
            ac: AccountController,
            @AppCoroutineScope coroutineScope: CoroutineScope,
            logoutUseCaseFactory: LogoutUseCaseFactory,
            router: ZenvirenRouter,
            logoutBus: LogoutBus,
            injector: InjectorImpl,
            serviceDescIniter: ServiceDescIniter,
            sdScreenFactory: ServiceDeskScreenFactory,
    ) : AppInteractor =
            AppInteractorImpl(ac, coroutineScope, logoutUseCaseFactory, router, logoutBus, injector, serviceDescIniter, sdScreenFactory)

    /**
     * The single app-wide scope. SupervisorJob keeps a failed child from cancelling its siblings
     * or the scope itself. The handler receives uncaught exceptions from coroutines started with
     * launch. New coroutines start on dispatchers.main unless given another dispatcher.
     */
    @AppCoroutineScope
    @AppScope
    @Provides
    fun provideCoroutinesScope(dispatchers: AppDispatchers): CoroutineScope {
        // Logs the throwable through _L.e under the AppExceptionHandler tag. Because a handler is
        // installed, these exceptions do not reach the thread's default uncaught-exception
        // handler.
        val handler = CoroutineExceptionHandler { _, exception ->
            _L.e("AppExceptionHandler", exception, "message: ${exception.message}")
        }
        return CoroutineScope(SupervisorJob() + handler + dispatchers.main)
    }

    @AppScope
    @Provides
    fun provideAssetManager(appContext: Context): AssetManager = appContext.assets

    @AppScope
    @Provides
    fun provideResources(appContext: Context): Resources = appContext.resources

    @AppScope
    @Provides
    fun provideJsonFactory(): JsonFactory = JsonFactory()

    /**
     * AudioPlayerController.init() runs once, when the controller is first injected.
     */
    @AppScope
    @Provides
    fun provideAudioPlayerController(): AudioPlayerController = AudioPlayerController.init()

    @AppScope
    @Provides
    fun provideContentResolver(appContext: Context): ContentResolver {
        return appContext.contentResolver
    }

    @AppScope
    @CacheDir
    @Provides
    fun provideCacheDir(appContext: Context): File {
        return appContext.cacheDir
    }

    @AppScope
    @FilesDir
    @Provides
    fun provideFilesDir(appContext: Context): File {
        return appContext.filesDir
    }

    @AppScope
    @ExternalStorageDir
    @Provides
    fun provideExternalStorageDirectory(): File {
        return Environment.getExternalStorageDirectory()
    }

    /**
     * Every Logger consumer shares this one SecureLogger, including the executor factory below and
     * the router wrapper in NavigationModule.
     */
    @AppScope
    @Provides
    fun logger(): Logger = SecureLogger()

    /**
     * Besides returning the analytics instance, the first injection initializes the default
     * FirebaseApp and turns on Crashlytics collection. Both therefore happen only once something
     * asks for FirebaseAnalytics.
     */
    @AppScope
    @Provides
    fun provideFirebaseAnalytics(appContext: Context): FirebaseAnalytics {
        // Must run before the getInstance calls below, which need an initialized default
        // FirebaseApp.
        FirebaseApp.initializeApp(appContext)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        return FirebaseAnalytics.getInstance(appContext)
    }

    @AppScope
    @Provides
    fun provideExecutorFactory(logger: Logger, appDispatchers: AppDispatchers): ExecutorFactory {
        return LoggingExecutorFactory(logger, appDispatchers)
    }
}
