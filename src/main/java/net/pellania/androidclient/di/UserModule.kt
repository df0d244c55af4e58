/*
 * Supplies the per-user object graph for Dagger. Every binding except the store factory is
 * @UserScope, so one instance lives as long as the user component. A single CacheController is
 * exposed under several local-store interfaces. Each REST service is a Retrofit interface wrapped
 * in a proxy that also receives the ServerResponseStorer and RequestBuilder. Two OkHttp clients,
 * qualified @NewClient and @SyncClient, add cookies from AccountController to every request: the
 * shared Retrofit uses the first, and the sync service builds its own Retrofit on the second. The
 * user id also keys the Room database file, the data directories and the coroutine scope's error
 * report.
 */
package net.pellania.androidclient.di

import android.content.Context

import androidx.room.Room

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

import net.pellania.androidclient.AppDispatchers
import net.pellania.androidclient.ZenvirenConstants
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.db.PersonDao
import net.pellania.androidclient.data.db.ProjectDao
import net.pellania.androidclient.data.db.ZenvirenDatabase
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.network.FirePersonService
import net.pellania.androidclient.network.FirePersonServiceProxy
import net.pellania.androidclient.network.KnowledgeService
import net.pellania.androidclient.network.KnowledgeServiceProxy
import net.pellania.androidclient.network.OrganisationServiceProxy
import net.pellania.androidclient.network.ZenvirenCatalogsServiceProxy
import net.pellania.androidclient.network.ZenvirenFormsServiceProxy
import net.pellania.androidclient.network.ZenvirenLoginflowServiceProxy
import net.pellania.androidclient.network.ServerResponseStorer
import net.pellania.androidclient.network.SyncServiceProxy
import net.pellania.androidclient.network.UpdateProfileService
import net.pellania.androidclient.network.UpdateProfileServiceProxy
import net.pellania.common.network.calladapter.TryCallAdapterFactory
import net.pellania.androidclient.network.syncV2.SyncService
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore
import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore
import net.pellania.androidclient.network.syncV2.rep.OrganizationLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStoreImpl
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore
import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStoreImpl
import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactoryImpl
import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider
import net.pellania.androidclient.network.syncV2.rep.UserIdProviderImpl
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManager
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.newdesign.account.FileHelper
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository
import net.pellania.androidclient.newdesign.data.api.OrganisationService
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.androidclient.newdesign.data.api.ZenvirenLoginflowService
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository
import net.pellania.androidclient.newdesign.data.repository.CatalogRepositoryImpl
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ServerCookieStore
import net.pellania.contract.ContractUtils
import net.pellania.whitetea.core.DefaultStoreFactory
import net.pellania.whitetea.core.StoreFactory

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Holds no fields. Each provider builds its result only from its parameters, so Dagger orders the
 * calls by those dependencies, for example building the database before its DAOs and the Retrofit
 * before the proxied services.
 */
@Module
class UserModule {
    /**
     * Not scoped, so Dagger calls this for every injection point and each one receives its own
     * DefaultStoreFactory.
     */
    @Provides
    fun provideStoreFactory(): StoreFactory = DefaultStoreFactory()

    /**
     * Returns the same user-scoped CacheController as the other local-store providers, so all
     * these interfaces share one object and its state. CacheController must keep implementing each
     * of them for these plain returns to compile.
     */
    @Provides
    @UserScope
    fun provideFavoritesLocalStore(cc: CacheController): FavoritesLocalStore = cc

    @Provides
    @UserScope
    fun providePushNoteLocalStore(cc: CacheController): PushNoteLocalStore = cc

    @Provides
    @UserScope
    fun providePersonLocalStore(cc: CacheController): PersonLocalStore = cc

    @Provides
    @UserScope
    fun provideCatalogLocalStore(cc: CacheController): CatalogLocalStore = cc

    @Provides
    @UserScope
    fun provideProfileLocalStore(cc: CacheController): ProfileLocalStore = cc

    @Provides
    @UserScope
    fun provideOrganizationLocalStore(cc: CacheController): OrganizationLocalStore = cc

    @Provides
    @UserScope
    fun provideTaskLocalStore(cc: CacheController): TaskLocalStore = cc

    @Provides
    @UserScope
    fun provideProjectFormLocalStore(cc: CacheController): ProjectFormLocalStore = cc

    @Provides
    @UserScope
    fun provideTaskCalculatorFabric(
            userIdProvider: UserIdProvider,
            cacheController: CacheController,
            accountController: AccountController
    ): TaskCalculatorFactory =
            TaskCalculatorFactoryImpl(userIdProvider, cacheController, accountController)

    @Provides
    @UserScope
    fun provideUserIdProvider(@UserId userId: Int): UserIdProvider = UserIdProviderImpl(userId)

    /**
     * Like the other service providers here, this creates the Retrofit implementation from the
     * shared user-scoped Retrofit and hands it to a proxy with the response storer and request
     * builder. The proxy, not the raw interface, is what gets injected.
     */
    @Provides
    @UserScope
    fun provideKnowledgeService(
            retrofit: Retrofit,
            storer: ServerResponseStorer,
            requestBuilder: RequestBuilder
    ): KnowledgeService =
            KnowledgeServiceProxy(retrofit.create(KnowledgeService::class.java), storer, requestBuilder)

    /**
     * Bound as FirePersonService whatever the method name says, and AccountDisableRepository below
     * consumes it.
     */
    @Provides
    @UserScope
    fun provideAccountDisableService(
            retrofit: Retrofit,
            storer: ServerResponseStorer,
            requestBuilder: RequestBuilder
    ): FirePersonService =
            FirePersonServiceProxy(retrofit.create(FirePersonService::class.java), storer, requestBuilder)

    @Provides
    @UserScope
    fun updateProfileService(
            retrofit: Retrofit,
            storer: ServerResponseStorer,
            requestBuilder: RequestBuilder
    ): UpdateProfileService =
            UpdateProfileServiceProxy(retrofit.create(UpdateProfileService::class.java), storer, requestBuilder)

    /**
     * Combines two proxied services from this module with PersonLocalStore, which resolves to the
     * shared CacheController.
     */
    @Provides
    @UserScope
    fun provideAccountDisableRepository(
            @UserId userId: Int,
            firePersonService: FirePersonService,
            updateProfileService: UpdateProfileService,
            personLocalStore: PersonLocalStore
    ): AccountDisableRepository =
            AccountDisableRepository(userId, firePersonService, updateProfileService, personLocalStore)

    @Provides
    @UserScope
    fun provideSyncService(
            storer: ServerResponseStorer,
            requestBuilder: RequestBuilder,
            @BaseUrl baseUrl: String,
            @SyncClient okHttpClient: OkHttpClient
    ): SyncService {
        // Uses the same converter and call adapters as provideRetrofit. Retrofit asks call adapter
        // factories in the order they were added, so TryCallAdapterFactory gets first claim on
        // each method's return type and RxJava2 handles the types it supports after that.
        val s = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ContractUtils.createConverterFactory())
                .addCallAdapterFactory(TryCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(SyncService::class.java)

        // Wraps the sync interface the same way as the other services, sharing the storer and
        // request builder.
        return SyncServiceProxy(s, storer, requestBuilder)
    }

    /**
     * Depends on the ZenvirenCatalogsService binding, which is the proxy from
     * provideCatalogService rather than the raw Retrofit interface.
     */
    @Provides
    @UserScope
    fun provideCatalogsRepository(
            cacheController: CacheController,
            catalogsService: ZenvirenCatalogsService
    ): CatalogRepository =
            CatalogRepositoryImpl(catalogsService, cacheController)

    @Provides
    @UserScope
    fun provideFormsService(
            retrofit: Retrofit,
            storer: ServerResponseStorer,
            requestBuilder: RequestBuilder
    ): ZenvirenFormsService =
            ZenvirenFormsServiceProxy(retrofit.create(ZenvirenFormsService::class.java), storer, requestBuilder)

    @Provides
    @UserScope
    fun provideOrganisationService(
            retrofit: Retrofit,
            storer: ServerResponseStorer,
            requestBuilder: RequestBuilder
    ): OrganisationService =
            OrganisationServiceProxy(retrofit.create(OrganisationService::class.java), storer, requestBuilder)

    @Provides
    @UserScope
    fun provideCatalogService(
            retrofit: Retrofit,
            storer: ServerResponseStorer,
            requestBuilder: RequestBuilder
    ): ZenvirenCatalogsService =
            ZenvirenCatalogsServiceProxy(retrofit.create(ZenvirenCatalogsService::class.java), storer, requestBuilder)

    @Provides
    @UserScope
    fun provideLoginflowService(
            retrofit: Retrofit,
            storer: ServerResponseStorer,
            requestBuilder: RequestBuilder
    ): ZenvirenLoginflowService =
            ZenvirenLoginflowServiceProxy(retrofit.create(ZenvirenLoginflowService::class.java), storer, requestBuilder)

    /**
     * The file name comes from the user id and DirManagerTemp's base data directory, so each user
     * gets a separate database. Migrations run step by step from version 1 to 6. With no
     * destructive fallback configured, Room refuses to open a database whose version has no path
     * through them, so any schema bump needs a new migration added here.
     */
    @Provides
    @UserScope
    fun provideZenvirenDatabase(
            @UserId userId: Int,
            context: Context,
            dirManagerTemp: DirManagerTemp
    ) = Room.databaseBuilder(context, ZenvirenDatabase::class.java, ZenvirenDatabase.getName(userId, dirManagerTemp.baseDataDir))
            .addMigrations(
                    ZenvirenDatabase.MIGRATION_1_2,
                    ZenvirenDatabase.MIGRATION_2_3,
                    ZenvirenDatabase.MIGRATION_3_4,
                    ZenvirenDatabase.MIGRATION_4_5,
                    ZenvirenDatabase.MIGRATION_5_6
            ).build()

    /**
     * DAOs come from the user-scoped database, so they read and write only that user's file.
     */
    @Provides
    @UserScope
    fun providePersonDao(zenvirenDatabase: ZenvirenDatabase): PersonDao = zenvirenDatabase.personDAO

    @Provides
    @UserScope
    fun provideProjectDao(zenvirenDatabase: ZenvirenDatabase): ProjectDao = zenvirenDatabase.projectDAO

    /**
     * Glide-backed implementation tied to this user's id and the AccountController.
     */
    @Provides
    @UserScope
    fun provideImageProvider(@UserId userId: Int, accountController: AccountController): ImageProvider =
            ImageProvider.GlideImageProvider(userId, accountController)

    @Provides
    @UserScope
    fun provideRetrofit(@BaseUrl baseUrl: String, @NewClient okHttpClient: OkHttpClient): Retrofit =
            Retrofit
                    .Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ContractUtils.createConverterFactory())
                    .addCallAdapterFactory(TryCallAdapterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build()

    @Provides
    @UserScope
    @NewClient
    fun provideOkHttpClient(
            @UserId userId: Int,
            accountController: AccountController,
            serverCookieStore: ServerCookieStore
    ): OkHttpClient {
        // A dedicated Dispatcher lets this client run up to 200 calls at once, 100 per host, which
        // is higher than OkHttp's defaults of 64 and 5.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 200
        dispatcher.maxRequestsPerHost = 100
        return OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher)
                .addInterceptor { chain ->
                    val builder = chain.request().newBuilder()

                    // Cookies are fetched inside the interceptor on each request, so whatever
                    // AccountController returns at call time is sent, rather than a value captured
                    // when the client was built.
                    val cookies = accountController.getCookies(userId, serverCookieStore)

                    // addHeader appends, so a Cookie or other header already set on the call is
                    // kept next to these rather than replaced.
                    val request = builder
                            .addHeader("Cookie", cookies)
                            .addHeader("Accept-Language", "en-US,en;q=0.5")
                            .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
                            .build()

                    chain.proceed(request)
                }
                .build()
    }

    @Provides
    @SyncClient
    @UserScope
    fun provideSyncHttpClient(
            @UserId userId: Int,
            accountController: AccountController,
            serverCookieStore: ServerCookieStore
    ): OkHttpClient {
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 200
        dispatcher.maxRequestsPerHost = 100
        return OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .addInterceptor { chain ->
                    val builder = chain.request().newBuilder()

                    val cookies = accountController.getCookies(userId, serverCookieStore)

                    val request = builder
                            .addHeader("Cookie", cookies)
                            .addHeader("Accept-Language", "en-US,en;q=0.5")
                            .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
                            .build()
                    // Only SSLException is caught here; other IOExceptions propagate unchanged.
                    try {
                        chain.proceed(request)
                    } catch (e: SSLException) {
                        // Handshake and peer-verification failures go to Crashlytics with the URL
                        // as a custom key, while other SSLException subtypes are only rethrown.
                        if (e is SSLHandshakeException || e is SSLPeerUnverifiedException) {
                            // chain.request() is the request before the headers were added. Its
                            // URL matches the one sent, since only headers changed.
                            FirebaseCrashlytics.getInstance().setCustomKey("url", chain.request().url().toString())
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        // Rethrowing keeps the failure visible to the calling Retrofit call; the
                        // report is only a side effect.
                        throw e
                    }
                }
                .build()
    }

    /**
     * This store and the next one receive the UserIdProvider and AccountController, not the raw
     * user id.
     */
    @Provides
    @UserScope
    fun provideServiceDeskKeyStore(
            userIdProvider: UserIdProvider,
            accountController: AccountController
    ): ServiceDeskKeyStore =
            ServiceDeskKeyStoreImpl(userIdProvider, accountController)

    @Provides
    @UserScope
    fun providePersonProjectStampStore(
            userIdProvider: UserIdProvider,
            accountController: AccountController
    ): PersonProjectStampStore =
            PersonProjectStampStoreImpl(userIdProvider, accountController)

    @Provides
    @UserScope
    @UserCoroutineScope
    fun provideCoroutineScope(
            @UserId userId: Int,
            dispatchers: AppDispatchers
    ): CoroutineScope {
        // Receives uncaught exceptions from this scope's coroutines. As with any
        // CoroutineExceptionHandler, it sees failures of launch-style coroutines, while async
        // holds its exception until await.
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
                CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // Passes the user id with the exception, so failures from different user scopes
                // can be told apart.
                _L.e("UserExceptionHandler", exception, "userId: $userId, message: ${exception.message}")
            }
        }

        // SupervisorJob keeps one failing child from cancelling the scope or its siblings; with a
        // plain Job, the first uncaught exception would cancel every coroutine in the scope.
        // Coroutines run on the main dispatcher unless they pick another.
        return CoroutineScope(SupervisorJob() + handler + dispatchers.main)
    }

    @Provides
    @UserScope
    fun provideDirManager(
            @UserId userId: Int,
            dirManagerTemp: DirManagerTemp,
            accountController: AccountController,
            fileHelper: FileHelper
    ): DirManager {
        // dataDir must be resolved first because the avatar and logo directories are derived from
        // it, while importantDataDir is looked up separately by user id.
        val dataDir = dirManagerTemp.getDataDir(userId)
        val importantDataDir = dirManagerTemp.getImportantDataDir(userId)
        val avatarDir = dirManagerTemp.getAvatarTemp(dataDir, userId)
        val logoDir = dirManagerTemp.getLogoTemp(dataDir)
        // Named arguments keep the four directory values in their intended slots.
        return DirManager(
            userId = userId,
            dataDir = dataDir,
            importantDataDir = importantDataDir,
            avatarDir = avatarDir,
            logoDir = logoDir,
            accountController = accountController,
            fileHelper = fileHelper
        )
    }

    /**
     * Another interface served by the shared CacheController, like the stores at the top of the
     * module.
     */
    @Provides
    @UserScope
    fun provideSyncEventLocalStore(cc: CacheController): SyncEventLocalStore = cc
}
