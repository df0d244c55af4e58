/*
 * Declares the application-wide Dagger graph, built from three modules plus two instances supplied
 * at build time. Callers create it through the nested Builder, passing the Context and
 * InjectorImpl. They then read app-scoped services through the provision methods or fill a
 * DeepLinkActivity through inject. Methods marked override fulfil the
 * CommonToolsDependencyInjector and LoginFlowDependencies contracts, so the component itself can
 * be handed to code that only knows those interfaces. A binding annotated with AppScope in the
 * modules is created once per component instance and shared by every caller.
 */
package net.pellania.androidclient.di.app

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources

import com.fasterxml.jackson.core.JsonFactory
import com.github.terrakok.cicerone.NavigatorHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenviren.audiocontroller.player.AudioPlayerController

import dagger.BindsInstance
import dagger.Component

import net.pellania.androidclient.AudioRecordControllerHolder
import net.pellania.androidclient.CatalogDependencyCalculatorHolder
import net.pellania.androidclient.cloud_message.CloudMessageHandler
import net.pellania.androidclient.common.ShareManager
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.core_features.logout.LogoutAllFeatureFactory
import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.core_features.logout.LogoutFeatureFactory
import net.pellania.androidclient.core_features.splash.SplashFeatureFactory
import net.pellania.androidclient.data.country_phone_code_data.CountryCodeProvider
import net.pellania.androidclient.di.tools.CommonToolsDependencyInjector
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.PublicImageCache
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerSimple
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.newdesign.account.FileHelper
import net.pellania.androidclient.newdesign.settings.AppSettings
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.AppStateInteractor
import net.pellania.androidclient.service.AppStateObserver
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.GlobalToastUseCase
import net.pellania.androidclient.service.NotificationManager
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.androidclient.ui.activity.DeepLinkActivity
import net.pellania.androidclient.use_cases.CopyToClipboardUseCase
import net.pellania.androidclient.use_cases.GetInboxUnreadCountUseCase
import net.pellania.androidclient.use_cases.InitCacheInteractor
import net.pellania.androidclient.use_cases.UnreadCountInteractor
import net.pellania.androidclient.use_cases.UpdateAndroidSecurityProviderUseCase
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase
import net.pellania.common.cookie.DomainCookieStore
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.AccountStore
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.common.dagger.AppScope
import net.pellania.common.dagger.OldClient
import net.pellania.common.logiing.Logger
import net.pellania.common.navigation.ZenvirenRouter
import net.pellania.loginflow.LoginFlowDependencies
import net.pellania.view_compose.utils.NavigateCommand
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.StoreFactory

import okhttp3.OkHttpClient

import retrofit2.Converter

/**
 * AppScope ties scoped bindings to this component's lifetime; Dagger rejects bindings carrying a
 * different scope at compile time, and every requested type must be resolvable from the listed
 * modules or bound instances or generation fails.
 */
@AppScope
@Component(
    modules = [
        AppModule::class,
        NavigationModule::class,
        ComponentDependenciesModule::class
    ]
)
/**
 * Extending the two dependency interfaces means every abstract method they declare must be
 * satisfied by this graph; the override entries re-declare some of them with the same return
 * types.
 */
interface AppComponent : CommonToolsDependencyInjector, LoginFlowDependencies {

    /**
     * Returns the Context passed to Builder.appContext, since that is the instance bound into the
     * graph.
     */
    override fun appContext(): Context
    fun resources(): Resources

    fun assetManager(): AssetManager
    fun contentResolver(): ContentResolver

    /**
     * Provision methods without override serve callers outside the inherited interfaces; each call
     * goes through the binding's provider, so an unscoped binding returns a fresh object per call.
     */
    fun navHolder(): NavigatorHolder
    fun audioRecordControllerHolder(): AudioRecordControllerHolder
    fun navigateCommand(): NavigateCommand

    override fun appInteractor(): AppInteractor

    fun updateUnreadCountBadgeUseCase(): UpdateUnreadCountBadgeUseCase

    fun clientPrefs(): ClientPrefs
    fun pushTokenStore(): PushTokenStore
    fun appStateObserver(): AppStateObserver
    fun appStateInteractor(): AppStateInteractor

    fun cookieStore(): CookieStore
    fun cdHolder(): CatalogDependencyCalculatorHolder

    override fun accountStore(): AccountStore
    fun audioPlayer(): AudioPlayerController
    fun pm(): PreferencesManager
    fun cloudMessageHandler(): CloudMessageHandler

    fun updateAndroidSecurityProviderUseCase(): UpdateAndroidSecurityProviderUseCase
    fun copyToClipboardUseCase(): CopyToClipboardUseCase

    override fun logoutUseCaseFactory(): LogoutUseCaseFactory

    override fun domainCookieStore(): DomainCookieStore

    fun fileHelper(): FileHelper
    fun jf(): JsonFactory
    fun logger(): Logger
    /**
     * The OldClient qualifier selects a separately bound OkHttpClient, so an unqualified
     * OkHttpClient binding is not what this returns.
     */
    @OldClient
    fun okHttpClient(): OkHttpClient
    /**
     * Returns a builder rather than a finished client, which callers can configure before
     * building.
     */
    override fun okHttpBuilder(): OkHttpClient.Builder
    override fun converterFactory(): Converter.Factory
    fun systemInfo(): SystemInfo
    override fun router(): ZenvirenRouter

    override fun storeFactory(): StoreFactory
    override fun executorFactory(): ExecutorFactory
    override fun dispatchers(): AppDispatchers

    override fun getSchedulerProvider(): SchedulerProvider

    fun getToastEventBus(): GlobalToastUseCase

    fun firebaseAnalytics(): FirebaseAnalytics

    fun appSettings(): AppSettings
    fun cm(): ConnectionManager

    fun shareManager(): ShareManager

    fun publicImageCache(): PublicImageCache

    fun broadcaster(): Broadcaster

    fun dirManagerSimple(): DirManagerSimple
    fun dirManagerTemp(): DirManagerTemp

    fun initCacheInteractor(): InitCacheInteractor
    fun countryCodeProvider(): CountryCodeProvider
    fun notificationManager(): NotificationManager

    fun getInboxUnreadCountUseCase(): GetInboxUnreadCountUseCase

    fun unreadCountInteractor(): UnreadCountInteractor

    fun logoutFeatureFactory(): LogoutFeatureFactory
    fun logoutAllFeatureFactory(): LogoutAllFeatureFactory
    fun splashFeatureFactory(): SplashFeatureFactory

    fun ac(): AccountController

    fun logoutBus(): LogoutBus

    fun inject(activity: DeepLinkActivity)

    /**
     * Dagger generates the implementation of this builder.
     */
    @Component.Builder
    interface Builder {

        // Binds the given Context as the graph's unqualified Context, which is what appContext()
        // returns and what modules receive when they ask for Context.
        @BindsInstance
        fun appContext(context: Context): Builder

        // Puts InjectorImpl into the graph by instance, so modules can depend on it without
        // constructing it.
        @BindsInstance
        fun injector(injector: InjectorImpl): Builder

        // Both bound instances must be supplied first, or the generated code throws
        // IllegalStateException; each call yields a separate component with its own AppScope
        // instances.
        fun build(): AppComponent
    }
}
