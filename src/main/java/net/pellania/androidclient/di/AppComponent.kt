/*
 * Declares the application-level Dagger component built from AppModule. Each function or property
 * is a provision method that hands out a binding from the graph, so callers get shared services
 * without constructing them. These services include connection, preferences, account, analytics,
 * audio and network objects. The graph receives its Injector and application Context only through
 * the Builder, and both must be set before build().
 */
package net.pellania.androidclient.di

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources

import com.fasterxml.jackson.core.JsonFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenviren.audiocontroller.player.AudioPlayerController

import dagger.BindsInstance
import dagger.Component

import net.pellania.androidclient.AppDispatchers
import net.pellania.androidclient.AudioRecordControllerHolder
import net.pellania.androidclient.CatalogDependencyCalculatorHolder
import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.common.ShareManager
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.country_phone_code_data.CountryCodeProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.PublicImageCache
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.newdesign.account.FileHelper
import net.pellania.androidclient.newdesign.settings.AppSettings
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.AppStateInteractor
import net.pellania.androidclient.service.AppStateObserver
import net.pellania.androidclient.service.AppStateStore
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.GlobalToastUseCase
import net.pellania.androidclient.service.NotificationManager
import net.pellania.androidclient.service.ServerCookieStore
import net.pellania.androidclient.use_cases.CopyToClipboardUseCase
import net.pellania.androidclient.use_cases.GetInboxUnreadCountUseCase
import net.pellania.androidclient.use_cases.LogoutUseCaseFactory
import net.pellania.androidclient.use_cases.UnreadCountInteractor
import net.pellania.androidclient.use_cases.UpdateAndroidSecurityProviderUseCase
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase

import okhttp3.OkHttpClient

@AppScope
@Component(modules = [AppModule::class])
interface AppComponent: CommonToolsDependencyInjector {

    /**
     * This overrides the property declared by CommonToolsDependencyInjector, so code holding only
     * that interface gets the same binding from this graph.
     */
    override val schedulerProvider: SchedulerProvider

    fun cm(): ConnectionManager

    fun pushTokenStore(): PushTokenStore

    fun pm(): PreferencesManager

    fun broadcaster(): Broadcaster

    fun serverCookieStore(): ServerCookieStore

    fun shareManager(): ShareManager

    fun fileHelper(): FileHelper

    fun ac(): AccountController

    fun appStateObserver(): AppStateObserver

    fun appStateStore(): AppStateStore

    fun appStateInteractor(): AppStateInteractor

    fun firebaseAnalytics(): FirebaseAnalytics

    fun cdHolder(): CatalogDependencyCalculatorHolder

    fun audioRecordControllerHolder() : AudioRecordControllerHolder

    fun dirManagerTemp(): DirManagerTemp

    fun jf(): JsonFactory

    fun urlProvider(): UrlProvider

    fun resources(): Resources

    fun updateUnreadCountBadgeUseCase(): UpdateUnreadCountBadgeUseCase

    fun getInboxUnreadCountUseCase(): GetInboxUnreadCountUseCase

    fun clientPrefs(): ClientPrefs

    fun appSettings(): AppSettings

    fun logoutUseCaseFactory(): LogoutUseCaseFactory

    fun updateAndroidSecurityProviderUseCase(): UpdateAndroidSecurityProviderUseCase

    /**
     * Returns the Context passed to Builder.appContext. Being unqualified, it also satisfies every
     * unqualified Context injection in the graph.
     */
    fun appContext(): Context

    fun countryCodeProvider(): CountryCodeProvider

    fun notificationManager(): NotificationManager

    fun publicImageCache(): PublicImageCache

    fun systemInfo(): SystemInfo

    fun contentResolver() : ContentResolver

    fun audioPlayer(): AudioPlayerController

    fun copyToClipboardUseCase(): CopyToClipboardUseCase

    fun unreadCountInteractor() : UnreadCountInteractor

    fun assetManager() : AssetManager

    /**
     * Dagger treats a property getter like a provision function, so this behaves the same as the
     * fun entries.
     */
    val toastEventBus: GlobalToastUseCase

    @OldClient
    fun okHttpClient(): OkHttpClient

    fun dispatchers(): AppDispatchers

    @Component.Builder
    interface Builder {
        /**
         * Binds the given Injector object unchanged into the graph, so anything that requests
         * Injector gets this exact instance.
         */
        @BindsInstance
        fun injector(injector: Injector): Builder

        @BindsInstance
        fun appContext(context: Context): Builder

        fun build(): AppComponent
    }
}
