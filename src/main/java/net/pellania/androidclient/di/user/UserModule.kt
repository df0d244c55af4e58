/*
 * Supplies the per-account objects a signed-in user needs: HTTP clients, Retrofit service proxies,
 * a Room database with its DAOs, per-account directories and a coroutine scope. Each binding
 * carries @UserScope, so Dagger keeps one instance per component of that scope, and the AccountKey
 * injected into that component picks the base URL, the database file and the directories. Most
 * services come from one shared Retrofit built on the @NewClient OkHttp client. Sync has its own
 * Retrofit on the @SyncClient client, which has a longer connect timeout and reports TLS failures.
 * Each Retrofit-created interface is wrapped in a proxy together with ServerResponseStorer and
 * RequestBuilder.
 */
package net.pellania.androidclient.di.user

import android.content.Context
import android.os.LocaleList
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
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.Schedulers
import net.pellania.androidclient.data.db.PersonDao
import net.pellania.androidclient.data.db.ProjectDao
import net.pellania.androidclient.data.db.ZenvirenDatabase
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.DownloadHelper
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
import net.pellania.androidclient.network.syncV2.SyncService
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStoreImpl
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStoreImpl
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactoryImpl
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
import net.pellania.androidclient.repository.files.FileRepositoryRemote
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.androidclient.service.cookies.PersonCookieJar
import net.pellania.common.ZenvirenConstants
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.common.coroutine.AppDispatchers
import net.pellania.common.dagger.NewClient
import net.pellania.common.dagger.SyncClient
import net.pellania.common.dagger.UserCoroutineScope
import net.pellania.common.dagger.UserScope
import net.pellania.common.network.calladapter.TryCallAdapterFactory
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

@Module
class UserModule {

    @Provides
    @UserScope
    fun provideDownloadHelper(accountKey: AccountKey, broadcaster: Broadcaster, cookieStore: CookieStore): DownloadHelper {
        // The FileRepositoryRemote is created here against the account's base URL, so downloads go
        // to the same server as the API calls; @UserScope means this runs once per user component.
        return DownloadHelper(accountKey, Schedulers.def(), FileRepositoryRemote(accountKey.baseUrl()), broadcaster, cookieStore)
    }

    /**
     * SupervisorJob keeps the scope alive when one child fails, so sibling coroutines are not
     * cancelled. The handler only sees exceptions that no one else handles, such as those from
     * launch; failures inside async stay in the Deferred until awaited. Children start on the main
     * dispatcher unless they pass another.
     */
    @UserCoroutineScope
    @Provides
    @UserScope
    fun provideCoroutineScope(accountKey: AccountKey, dispatchers: AppDispatchers): CoroutineScope =
        CoroutineScope(
            SupervisorJob() +
                    object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                        // This only logs, tagging the entry with the account. The failed coroutine
                        // still ends, but the scope and its other children keep running.
                        override fun handleException(context: CoroutineContext, exception: Throwable) {
                            _L.e("UserExceptionHandler", exception, "accountKey: $accountKey, message: ${exception.message}")
                        }
                    } +
                    dispatchers.main)

    @Provides
    @UserScope
    fun provideDirManager(
        accountKey: AccountKey,
        dirManagerTemp: DirManagerTemp,
        accountController: AccountController,
        fileHelper: FileHelper
    ): DirManager {
        // The data dir is resolved once and reused for the avatar and logo temp paths, so both
        // temp locations sit under the same account data directory.
        val dataDir = dirManagerTemp.getDataDir(accountKey)
        val importantDataDir = dirManagerTemp.getImportantDataDir(accountKey)

        return DirManager(
            accountKey = accountKey,
            dataDir = dataDir,
            importantDataDir = importantDataDir,
            avatarTemp = dirManagerTemp.getAvatarTemp(dataDir, accountKey),
            logoTemp = dirManagerTemp.getLogoTemp(dataDir),
            accountController = accountController,
            fileHelper = fileHelper
        )
    }

    /**
     * Both stores and the task calculator factory are built from the same accountKey and
     * AccountController, so they read and write state for this account only.
     */
    @Provides
    @UserScope
    fun providePersonProjectStampStore(
        accountKey: AccountKey,
        accountController: AccountController
    ): PersonProjectStampStore = PersonProjectStampStoreImpl(accountKey, accountController)

    @Provides
    @UserScope
    fun provideServiceDeskKeyStore(
        accountKey: AccountKey,
        accountController: AccountController
    ): ServiceDeskKeyStore = ServiceDeskKeyStoreImpl(accountKey, accountController)

    @Provides
    @UserScope
    fun provideTaskCalculatorFabric(
        accountKey: AccountKey,
        cacheController: CacheController,
        accountController: AccountController
    ): TaskCalculatorFactory = TaskCalculatorFactoryImpl(
        accountKey,
        cacheController,
        accountController
    )

    //service
    @Provides
    @UserScope
    fun provideKnowledgeService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder,
    ): KnowledgeService {
        // retrofit.create gives a runtime implementation of the interface that uses the shared
        // @NewClient Retrofit. The proxy receives the raw service, the storer and the request
        // builder, and every service below except sync follows this same pattern.
        val service: KnowledgeService = retrofit.create(KnowledgeService::class.java)
        return KnowledgeServiceProxy(service, storer, requestBuilder)
    }

    //service
    @Provides
    @UserScope
    fun provideAccountDisableService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): FirePersonService {
        val service: FirePersonService = retrofit.create(FirePersonService::class.java)
        return FirePersonServiceProxy(service, storer, requestBuilder)
    }

    //service
    @Provides
    @UserScope
    fun updateProfileService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): UpdateProfileService {
        val service: UpdateProfileService = retrofit.create(UpdateProfileService::class.java)
        return UpdateProfileServiceProxy(service, storer, requestBuilder)
    }

    @Provides
    @UserScope
    fun provideAccountDisableRepository(
        accountKey: AccountKey,
        firePersonService: FirePersonService,
        updateProfileService: UpdateProfileService,
        personLocalStore: PersonLocalStore
    ): AccountDisableRepository {
        // Combines the remote person and profile services with the local person store. All of
        // these are resolved within this same user scope.
        return AccountDisableRepository(
            accountKey = accountKey,
            firePersonService = firePersonService,
            updateProfileService = updateProfileService,
            personLocalStore = personLocalStore,
        )
    }

    //service
    @Provides
    @UserScope
    fun provideSyncService(
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder,
        converterFactory: Converter.Factory,
        accountKey: AccountKey,
        @SyncClient okHttpClient: OkHttpClient
    ): SyncService {
        // Sync builds its own Retrofit instead of taking the shared one because it needs the
        // @SyncClient OkHttp client. Retrofit asks call adapter factories in the order they were
        // added, so TryCallAdapterFactory gets the first chance at each return type and RxJava2
        // handles the types it declines.
        val retrofit = Retrofit.Builder()
            .baseUrl(accountKey.baseUrl())
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(TryCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
        val service: SyncService = retrofit.create(SyncService::class.java)
        return SyncServiceProxy(service, storer, requestBuilder)
    }

    //repository
    @Provides
    @UserScope
    fun provideCatalogsRepository(
        cacheController: CacheController,
        catalogsService: ZenvirenCatalogsService,
    ): CatalogRepository {
        // The catalogs service comes from provideCatalogService further down; Dagger resolves
        // bindings regardless of their order in the file.
        return CatalogRepositoryImpl(catalogsService, cacheController)
    }

    //service
    @Provides
    @UserScope
    fun provideFormsService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): ZenvirenFormsService {
        val service: ZenvirenFormsService = retrofit.create(ZenvirenFormsService::class.java)
        return ZenvirenFormsServiceProxy(service, storer, requestBuilder)
    }

    @Provides
    @UserScope
    fun provideOrganisationService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): OrganisationService {
        val service: OrganisationService = retrofit.create(OrganisationService::class.java)
        return OrganisationServiceProxy(service, storer, requestBuilder)
    }

    //service
    @Provides
    @UserScope
    fun provideCatalogService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): ZenvirenCatalogsService {
        val service: ZenvirenCatalogsService = retrofit.create(ZenvirenCatalogsService::class.java)
        return ZenvirenCatalogsServiceProxy(service, storer, requestBuilder)
    }

    @Provides
    @UserScope
    fun provideLoginflowService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): ZenvirenLoginflowService {
        val service: ZenvirenLoginflowService = retrofit.create(ZenvirenLoginflowService::class.java)
        return ZenvirenLoginflowServiceProxy(service, storer, requestBuilder)
    }

    //room
    @Provides
    @UserScope
    fun provideZenvirenDatabase(
        accountKey: AccountKey,
        context: Context,
        dirManagerTemp: DirManagerTemp
    ): ZenvirenDatabase {
        // The file name depends on the account key and the base data dir, so each account gets its
        // own database. The migrations form a chain from version 1 to 8; a file at version 3, for
        // example, runs 3_4, 4_5, 5_6, 6_7 and 7_8 in turn. No destructive fallback is set, so an
        // upgrade with no matching path makes Room fail when it opens the database.
        return Room.databaseBuilder(
            context,
            ZenvirenDatabase::class.java,
            ZenvirenDatabase.getName(accountKey, dirManagerTemp.baseDataDir)
        )
            .addMigrations(ZenvirenDatabase.MIGRATION_1_2)
            .addMigrations(ZenvirenDatabase.MIGRATION_2_3)
            .addMigrations(ZenvirenDatabase.MIGRATION_3_4)
            .addMigrations(ZenvirenDatabase.MIGRATION_4_5)
            .addMigrations(ZenvirenDatabase.MIGRATION_5_6)
            .addMigrations(ZenvirenDatabase.MIGRATION_6_7)
            .addMigrations(ZenvirenDatabase.MIGRATION_7_8)
            .build()
    }

    //dao
    @Provides
    @UserScope
    fun providePersonDao(zenvirenDatabase: ZenvirenDatabase): PersonDao = zenvirenDatabase.personDAO

    //dao
    @Provides
    @UserScope
    fun provideProjectDao(zenvirenDatabase: ZenvirenDatabase): ProjectDao = zenvirenDatabase.projectDAO

    //glide
    @Provides
    @UserScope
    fun provideImageProvider(accountKey: AccountKey, cookieStore: CookieStore): ImageProvider =
        ImageProvider.GlideImageProvider(accountKey, cookieStore)

    @UserScope
    @Provides
    fun provideRetrofit(
        accountKey: AccountKey,
        @NewClient okHttpClient: OkHttpClient,
        converterFactory: Converter.Factory
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(accountKey.baseUrl())
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(TryCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    @UserScope
    @NewClient
    @Provides
    fun provideOkHttpClient(cookieJar: PersonCookieJar): OkHttpClient {
        // OkHttp's default Dispatcher allows 64 concurrent requests and 5 per host. Raising these
        // to 200 and 100 lets many parallel calls to the single account host run instead of
        // queueing.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 200
        dispatcher.maxRequestsPerHost = 100

        // 30000 ms gives 30 s each for connect and read. The PersonCookieJar shares session
        // cookies with the sync client. The interceptor adds the app User-Agent to every outgoing
        // request before it is sent.
        return OkHttpClient.Builder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .dispatcher(dispatcher)
            .cookieJar(cookieJar)
            .addInterceptor { chain: Interceptor.Chain ->
                val request = chain.request().newBuilder()
                    .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
                    .build()
                // The modified request goes on, so later interceptors and the network see the
                // added header.
                chain.proceed(request)
            }
            .build()
    }

    @UserScope
    @SyncClient
    @Provides
    fun provideSyncHttpClient(cookieJar: PersonCookieJar): OkHttpClient {
        // This is a separate Dispatcher with the same limits, so sync traffic is counted apart
        // from the general client and cannot use up its request slots.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 200
        dispatcher.maxRequestsPerHost = 100

        // The connect timeout is 2 minutes but reads stay at 30 s. The interceptor also sends
        // Accept-Language built from the device locale list, for example "en-US,de-DE" for two
        // configured locales.
        return OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.MINUTES)
            .readTimeout(30, TimeUnit.SECONDS)
            .dispatcher(dispatcher)
            .cookieJar(cookieJar)
            .addInterceptor { chain: Interceptor.Chain ->
                val request = chain.request().newBuilder()
                    .addHeader("Accept-Language", LocaleList.getDefault().toLanguageTags())
                    .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
                    .build()
                // Only SSLException is caught here. Other IOExceptions and runtime errors pass
                // through unchanged.
                try {
                    val resp = chain.proceed(request)
                    return@addInterceptor resp
                } catch (thr: SSLException) {
                    // Report certificate and handshake failures with the failing URL
                    if (thr is SSLHandshakeException || thr is SSLPeerUnverifiedException) {
                        // The custom key is set before recordException so the report carries the
                        // URL. chain.request() is the incoming request, whose URL matches the one
                        // with the added headers.
                        FirebaseCrashlytics.getInstance().setCustomKey("url", chain.request().url.toString())
                        FirebaseCrashlytics.getInstance().recordException(thr)
                    }
                    // The exception is rethrown so the caller still sees the failure, because
                    // Crashlytics only records it. SSLException subtypes other than handshake and
                    // peer-unverified are rethrown without being reported.
                    throw thr
                }
            }
            .build()
    }
}
