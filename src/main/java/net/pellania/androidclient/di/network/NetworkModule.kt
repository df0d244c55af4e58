/*
 * Builds the per-user network and data graph for Dagger: one OkHttpClient and one Retrofit per
 * user, Retrofit-generated service interfaces wrapped in proxies that share a ServerResponseStorer
 * and a RequestBuilder, and repositories built on those services. Each local-store interface is
 * satisfied by the single CacheController bound into the component, so all of them read and write
 * through one object. Every provider but WorkflowCalculator's is @UserScope, so within one
 * UserComponent each type is created once and shared by everything that injects it. A request
 * flows from a repository to a service proxy, through Retrofit and the OkHttp interceptor, and its
 * response goes to the storer and on into the local stores.
 */
package net.pellania.androidclient.di.network

import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import net.pellania.androidclient.P
import net.pellania.androidclient.di.BaseUrl
import net.pellania.androidclient.di.UserId
import net.pellania.androidclient.di.UserScope
import net.pellania.androidclient.helpers.WorkflowCalculator
import net.pellania.androidclient.network.OrganisationServiceProxy
import net.pellania.androidclient.network.ZenvirenCatalogsServiceProxy
import net.pellania.androidclient.network.ZenvirenFormsServiceProxy
import net.pellania.androidclient.network.ServerResponseStorer
import net.pellania.androidclient.network.SyncServiceProxy
import net.pellania.common.network.calladapter.TryCallAdapterFactory
import net.pellania.androidclient.network.syncV2.SyncService
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs
import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStoreImpl
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore
import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder
import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStoreImpl
import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactoryImpl
import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider
import net.pellania.androidclient.network.syncV2.rep.UserIdProviderImpl
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.data.api.OrganisationService
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository
import net.pellania.androidclient.newdesign.data.repository.CatalogRepositoryImpl
import net.pellania.androidclient.newdesign.data.repository.FormRepository
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.contract.ContractUtils
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The user id, base URL, AccountController, CacheController, ClientPrefs, SystemInfo,
 * PushTokenStore and PreferencesManager are not provided here; they come from the UserComponent
 * builder.
 */
@Module
class NetworkModule {

    @Provides
    @UserScope
    fun provideSyncRepository(
        syncService: SyncService,
        userIdProvider: UserIdProvider,
        systemInfo: SystemInfo,
        taskCalculatorFactory: TaskCalculatorFactory,
        formStore: ProjectFormLocalStore,
        taskStore: TaskLocalStore,
        profileStore: ProfileLocalStore,
        catalogStore: CatalogLocalStore,
        pushNoteStore: PushNoteLocalStore,
        favoritesStore: FavoritesLocalStore,
        pushTokenStore: PushTokenStore,
        serviceDeskKeyStore: ServiceDeskKeyStore,
        syncEventStore: SyncEventLocalStore,
        preferencesManager: PreferencesManager,
        requestIdCounter: RequestIdCounter,
        accountController: AccountController
    ): SyncRepository {
        // The RequestIdCounter passed in is the same scoped instance RequestBuilder gets, so the
        // repository and outgoing requests share one counter instead of holding separate ones.
        return SyncRepository(
            syncService,
            userIdProvider,
            systemInfo,
            taskCalculatorFactory,
            formStore,
            taskStore,
            profileStore,
            catalogStore,
            pushNoteStore,
            favoritesStore,
            pushTokenStore,
            serviceDeskKeyStore,
            syncEventStore,
            preferencesManager,
            requestIdCounter,
            accountController
        )
    }

    /**
     * The storer shares the scoped PersonProjectStampStore, form store and person store with
     * RequestBuilder, so data it saves from responses is the same data later requests are built
     * from.
     */
    @Provides
    @UserScope
    fun provideServerResponseStorer(
        ac: AccountController,
        userIdProvider: UserIdProvider,
        personProjectStampStore: PersonProjectStampStore,
        catalogStore: CatalogLocalStore,
        formStore: ProjectFormLocalStore,
        profileStore: ProfileLocalStore,
        personStore: PersonLocalStore
    ): ServerResponseStorer {
        return ServerResponseStorer(
            ac,
            userIdProvider,
            personProjectStampStore,
            catalogStore,
            formStore,
            profileStore,
            personStore
        )
    }

    /**
     * Dagger binds by return type, so this method supplies every RequestBuilder injection whatever
     * its name says.
     */
    @Provides
    @UserScope
    fun provideRequestFactory(
        clientPrefs: ClientPrefs,
        userIdProvider: UserIdProvider,
        requestIdCounter: RequestIdCounter,
        systemInfo: SystemInfo,
        formStore: ProjectFormLocalStore,
        personStore: PersonLocalStore,
        personProjectStampStore: PersonProjectStampStore
    ): RequestBuilder {
        return RequestBuilder(
            clientPrefs,
            userIdProvider,
            requestIdCounter,
            systemInfo,
            formStore,
            personStore,
            personProjectStampStore
        )
    }

    @Provides
    @UserScope
    fun provideRequestIdCounter(): RequestIdCounter {
        return RequestIdCounter()
    }

    /**
     * The stamp store and the service desk key store are both built from the user id provider and
     * the AccountController bound into the component.
     */
    @Provides
    @UserScope
    fun providePersonProjectStampStore(
        userIdProvider: UserIdProvider,
        accountController: AccountController
    ): PersonProjectStampStore {
        return PersonProjectStampStoreImpl(userIdProvider, accountController)
    }

    @Provides
    @UserScope
    fun provideServiceDeskKeyStore(
        userIdProvider: UserIdProvider,
        accountController: AccountController
    ): ServiceDeskKeyStore {
        return ServiceDeskKeyStoreImpl(userIdProvider, accountController)
    }

    /**
     * This provider and the seven after it return the bound CacheController typed as a store
     * interface, so CacheController must implement all eight and every store shares its state; the
     * scope annotation creates no extra instance.
     */
    @Provides
    @UserScope
    fun provideSyncEventLocalStore(cc: CacheController): SyncEventLocalStore {
        return cc
    }

    @Provides
    @UserScope
    fun provideFavoritesLocalStore(cc: CacheController): FavoritesLocalStore {
        return cc
    }

    @Provides
    @UserScope
    fun providePushNoteLocalStore(cc: CacheController): PushNoteLocalStore {
        return cc
    }

    @Provides
    @UserScope
    fun providePersonLocalStore(cc: CacheController): PersonLocalStore {
        return cc
    }

    @Provides
    @UserScope
    fun provideCatalogLocalStore(cc: CacheController): CatalogLocalStore {
        return cc
    }

    @Provides
    @UserScope
    fun provideProfileLocalStore(cc: CacheController): ProfileLocalStore {
        return cc
    }

    @Provides
    @UserScope
    fun provideTaskLocalStore(cc: CacheController): TaskLocalStore {
        return cc
    }

    @Provides
    @UserScope
    fun provideProjectFormLocalStore(cc: CacheController): ProjectFormLocalStore {
        return cc
    }

    /**
     * Bound by the return type TaskCalculatorFactory, so the method name does not affect
     * injection.
     */
    @Provides
    @UserScope
    fun provideTaskCalculatorFabric(
        userIdProvider: UserIdProvider,
        cacheController: CacheController
    ): TaskCalculatorFactory {
        return TaskCalculatorFactoryImpl(userIdProvider, cacheController)
    }

    @Provides
    @UserScope
    fun provideUserIdProvider(@UserId userId: Int): UserIdProvider {
        // Wraps the @UserId int passed to the component builder, so every consumer in this graph
        // sees the same user id.
        return UserIdProviderImpl(userId)
    }

    @Provides
    @UserScope
    fun provideSyncService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): SyncService {
        // retrofit.create generates the raw HTTP interface; the proxy wraps it together with the
        // storer and the request builder, and callers receive the proxy typed as SyncService.
        return SyncServiceProxy(retrofit.create(SyncService::class.java), storer, requestBuilder)
    }

    @Provides
    @UserScope
    fun provideCatalogsRepository(
        cacheController: CacheController,
        catalogsService: ZenvirenCatalogsService
    ): CatalogRepository {
        // The repository gets the proxied catalogs service, so its network calls go through the
        // shared storer and request builder.
        return CatalogRepositoryImpl(catalogsService, cacheController)
    }

    @Provides
    @UserScope
    fun provideFormRepository(formsService: ZenvirenFormsService): FormRepository {
        return FormRepository(formsService)
    }

    @Provides
    fun provideWorkflowCalculator(
        userIdProvider: UserIdProvider,
        projectFormStore: ProjectFormLocalStore,
        personStore: PersonLocalStore
    ): WorkflowCalculator {
        return WorkflowCalculator(userIdProvider, projectFormStore, personStore)
    }

    @Provides
    @UserScope
    fun provideFormsService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): ZenvirenFormsService {
        // Built like the sync proxy: the generated interface is wrapped with the same storer and
        // request builder.
        return ZenvirenFormsServiceProxy(
            retrofit.create(ZenvirenFormsService::class.java),
            storer,
            requestBuilder
        )
    }

    @Provides
    @UserScope
    fun provideOrganisationService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): OrganisationService {
        // Same wrapping as the other proxies, sharing one storer and request builder per user.
        return OrganisationServiceProxy(
            retrofit.create(OrganisationService::class.java),
            storer,
            requestBuilder
        )
    }

    @Provides
    @UserScope
    fun provideOrganizationRepository(
        organisationService: OrganisationService,
        personStore: PersonLocalStore
    ): OrganisationRepository {
        // Receives the proxied OrganisationService and the CacheController as PersonLocalStore.
        return OrganisationRepository(organisationService, personStore)
    }

    @Provides
    @UserScope
    fun provideCatalogService(
        retrofit: Retrofit,
        storer: ServerResponseStorer,
        requestBuilder: RequestBuilder
    ): ZenvirenCatalogsService {
        // The catalogs proxy follows the same pattern and is what CatalogRepositoryImpl receives.
        return ZenvirenCatalogsServiceProxy(
            retrofit.create(ZenvirenCatalogsService::class.java),
            storer,
            requestBuilder
        )
    }

    @Provides
    @UserScope
    fun provideRetrofit(@BaseUrl baseUrl: String, okHttpClient: OkHttpClient): Retrofit {
        // TryCallAdapterFactory is registered before the RxJava2 factory; Retrofit asks the
        // factories in order and uses the first one that handles a return type, so any return type
        // TryCallAdapterFactory accepts never reaches the RxJava2 adapter.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ContractUtils.createConverterFactory())
            .addCallAdapterFactory(TryCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    @Provides
    @UserScope
    fun provideOkHttpClient(@UserId userId: Int): OkHttpClient {
        // OkHttp's defaults are 64 concurrent requests and 5 per host; raising them to 200 and 100
        // lets many parallel calls to the one base URL run at once instead of queueing.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 200
        dispatcher.maxRequestsPerHost = 100
        // Connect and read timeouts are 30 seconds each; write and call timeouts keep OkHttp's
        // defaults.
        return OkHttpClient.Builder()
            .connectTimeout(30_000, TimeUnit.MILLISECONDS)
            .readTimeout(30_000, TimeUnit.MILLISECONDS)
            .dispatcher(dispatcher)
            .addInterceptor { chain ->
                val requestBuilder = chain.request().newBuilder()

                // Cookies are read on every request, not once when the client is built, so a
                // cookie change for this userId applies to the next call without rebuilding the
                // client.
                val cookies = P.ac().getCookies(userId)
                // addHeader appends rather than replaces, so any Cookie, Accept-Language or
                // User-Agent header already on the request stays alongside these.
                requestBuilder.addHeader("Cookie", cookies)
                    .addHeader("Accept-Language", "en-US,en;q=0.5")
                    .addHeader("User-Agent", P.USER_AGENT)
                // The rebuilt request with the added headers continues down the chain; the
                // response comes back unchanged.
                chain.proceed(requestBuilder.build())
            }
            .build()
    }
}
