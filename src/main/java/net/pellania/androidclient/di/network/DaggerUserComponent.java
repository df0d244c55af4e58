/*
 * Builds a per-user object graph. The builder collects eight values from the caller: user id, base
 * URL, cache and account controllers, preferences manager, push-token store, client prefs and
 * system info. It rejects null or missing ones and passes them to UserComponentImpl. initialize
 * then wires every dependency once, in dependency order, as Dagger providers: values supplied by
 * the caller are wrapped with InstanceFactory, and objects built by NetworkModule are wrapped with
 * DoubleCheck. As a result each object is created lazily on its first get() and reused for the
 * life of the component, and nothing is built until a getter is called.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.SyncService;
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs;
import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore;
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter;
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore;
import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.data.api.OrganisationService;
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService;
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository;
import net.pellania.androidclient.newdesign.data.repository.FormRepository;
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.CacheController;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings("unchecked")
public final class DaggerUserComponent {
  /**
   * Not instantiable; builder() is the only way in.
   */
  private DaggerUserComponent() {}

  /**
   * Each call returns a fresh, empty builder, and each component built from it gets its own
   * NetworkModule and its own cached objects.
   */
  public static UserComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Every field starts null, meaning "not set". Setters return this so calls can be chained, and
   * build() refuses to run until all eight fields are set.
   */
  private static final class Builder implements UserComponent.Builder {
    /**
     * Boxed Integer rather than int so that null can stand for "not set" in build().
     */
    private Integer userId;

    private String baseUrl;

    private CacheController cacheController;

    private AccountController accountController;

    private PreferencesManager preferencesManager;

    private PushTokenStore pushTokenStore;

    private ClientPrefs clientPrefs;

    private SystemInfo systemInfoProvider;

    @Override
    public Builder userId(int userId) {
      // The int argument is autoboxed, so this check cannot fail; it only keeps the same pattern
      // as the reference-typed setters.
      this.userId = Preconditions.checkNotNull(userId);
      return this;
    }

    @Override
    public Builder baseUrl(String baseUrl) {
      // A null argument throws NullPointerException here, at the setter, rather than later inside
      // the graph.
      this.baseUrl = Preconditions.checkNotNull(baseUrl);
      return this;
    }

    @Override
    public Builder cacheController(CacheController cc) {
      this.cacheController = Preconditions.checkNotNull(cc);
      return this;
    }

    @Override
    public Builder accountController(AccountController accountController) {
      this.accountController = Preconditions.checkNotNull(accountController);
      return this;
    }

    @Override
    public Builder preferencesManager(PreferencesManager preferencesManager) {
      this.preferencesManager = Preconditions.checkNotNull(preferencesManager);
      return this;
    }

    @Override
    public Builder pushTokenStore(PushTokenStore pushTokenStore) {
      this.pushTokenStore = Preconditions.checkNotNull(pushTokenStore);
      return this;
    }

    @Override
    public Builder clientPrefs(ClientPrefs clientPrefs) {
      this.clientPrefs = Preconditions.checkNotNull(clientPrefs);
      return this;
    }

    @Override
    public Builder systemInfoProvider(SystemInfo systemInfo) {
      this.systemInfoProvider = Preconditions.checkNotNull(systemInfo);
      return this;
    }

    @Override
    public UserComponent build() {
      // Each unset field raises IllegalStateException naming its type. The checks run top to
      // bottom, so only the first missing value is reported, e.g. if both baseUrl and clientPrefs
      // are unset, the error names String.
      Preconditions.checkBuilderRequirement(userId, Integer.class);
      Preconditions.checkBuilderRequirement(baseUrl, String.class);
      Preconditions.checkBuilderRequirement(cacheController, CacheController.class);
      Preconditions.checkBuilderRequirement(accountController, AccountController.class);
      Preconditions.checkBuilderRequirement(preferencesManager, PreferencesManager.class);
      Preconditions.checkBuilderRequirement(pushTokenStore, PushTokenStore.class);
      Preconditions.checkBuilderRequirement(clientPrefs, ClientPrefs.class);
      Preconditions.checkBuilderRequirement(systemInfoProvider, SystemInfo.class);
      // A new NetworkModule per build means two components built from separate builders share no
      // DoubleCheck-cached objects.
      return new UserComponentImpl(new NetworkModule(), userId, baseUrl, cacheController, accountController, preferencesManager, pushTokenStore, clientPrefs, systemInfoProvider);
    }
  }

  /**
   * Holds one provider per node of the graph. The fields are filled only by initialize and never
   * reassigned afterwards.
   */
  private static final class UserComponentImpl implements UserComponent {
    private final UserComponentImpl userComponentImpl = this;

    private Provider<Integer> userIdProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<String> baseUrlProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    /**
     * Kept as a plain field besides its provider so cc() can return it without going through a
     * provider.
     */
    private final CacheController cacheController;

    private Provider<CacheController> cacheControllerProvider;

    private Provider<AccountController> accountControllerProvider;

    private Provider<UserIdProvider> provideUserIdProvider;

    private Provider<PreferencesManager> preferencesManagerProvider;

    private Provider<PersonProjectStampStore> providePersonProjectStampStoreProvider;

    private Provider<CatalogLocalStore> provideCatalogLocalStoreProvider;

    private Provider<ProjectFormLocalStore> provideProjectFormLocalStoreProvider;

    private Provider<ProfileLocalStore> provideProfileLocalStoreProvider;

    private Provider<PersonLocalStore> providePersonLocalStoreProvider;

    private Provider<ServerResponseStorer> provideServerResponseStorerProvider;

    private Provider<ClientPrefs> clientPrefsProvider;

    private Provider<RequestIdCounter> provideRequestIdCounterProvider;

    private Provider<SystemInfo> systemInfoProvider;

    private Provider<RequestBuilder> provideRequestFactoryProvider;

    private Provider<ZenvirenCatalogsService> provideCatalogServiceProvider;

    private Provider<CatalogRepository> provideCatalogsRepositoryProvider;

    private Provider<ZenvirenFormsService> provideFormsServiceProvider;

    private Provider<FormRepository> provideFormRepositoryProvider;

    private Provider<SyncService> provideSyncServiceProvider;

    private Provider<TaskCalculatorFactory> provideTaskCalculatorFabricProvider;

    private Provider<TaskLocalStore> provideTaskLocalStoreProvider;

    private Provider<PushNoteLocalStore> providePushNoteLocalStoreProvider;

    private Provider<FavoritesLocalStore> provideFavoritesLocalStoreProvider;

    private Provider<PushTokenStore> pushTokenStoreProvider;

    private Provider<ServiceDeskKeyStore> provideServiceDeskKeyStoreProvider;

    private Provider<SyncEventLocalStore> provideSyncEventLocalStoreProvider;

    private Provider<SyncRepository> provideSyncRepositoryProvider;

    private Provider<OrganisationService> provideOrganisationServiceProvider;

    private Provider<OrganisationRepository> provideOrganizationRepositoryProvider;

    /**
     * Kept so workflowCalculator() can call the module directly; that object is not held in any
     * provider.
     */
    private final NetworkModule networkModule;

    /**
     * Both plain fields are set before initialize runs, so the whole component is wired by the
     * time the constructor returns.
     */
    private UserComponentImpl(NetworkModule networkModuleParam, Integer userIdParam, String baseUrlParam, CacheController cacheControllerParam, AccountController accountControllerParam, PreferencesManager preferencesManagerParam, PushTokenStore pushTokenStoreParam, ClientPrefs clientPrefsParam, SystemInfo systemInfoProviderParam) {
      this.cacheController = cacheControllerParam;
      this.networkModule = networkModuleParam;
      initialize(networkModuleParam, userIdParam, baseUrlParam, cacheControllerParam, accountControllerParam, preferencesManagerParam, pushTokenStoreParam, clientPrefsParam, systemInfoProviderParam);
    }

    /**
     * Each factory captures the provider fields as they are when create is called. A provider must
     * therefore be assigned above every line that passes it on; if a line is moved above its
     * inputs, a null provider is stored and the later get() throws NullPointerException.
     */
    private void initialize(final NetworkModule networkModuleParam, final Integer userIdParam,
        final String baseUrlParam, final CacheController cacheControllerParam,
        final AccountController accountControllerParam,
        final PreferencesManager preferencesManagerParam,
        final PushTokenStore pushTokenStoreParam, final ClientPrefs clientPrefsParam,
        final SystemInfo systemInfoProviderParam) {
      // InstanceFactory always hands back the same given object and is not lazy; the value already
      // exists.
      this.cacheControllerProvider = InstanceFactory.create(cacheControllerParam);
      this.baseUrlProvider = InstanceFactory.create(baseUrlParam);
      this.userIdProvider = InstanceFactory.create(userIdParam);
      // Cached by DoubleCheck, so every Retrofit user in this component talks through one
      // OkHttpClient built for this user id.
      this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, userIdProvider));
      // Needs baseUrlProvider and provideOkHttpClientProvider, both assigned on the lines above.
      this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, baseUrlProvider, provideOkHttpClientProvider));
      this.accountControllerProvider = InstanceFactory.create(accountControllerParam);
      // Derived from the raw user id and cached. The stores, request builder, sync repository and
      // workflow calculator all take this object rather than the Integer.
      this.provideUserIdProvider = DoubleCheck.provider(NetworkModule_ProvideUserIdProviderFactory.create(networkModuleParam, userIdProvider));
      this.providePersonProjectStampStoreProvider = DoubleCheck.provider(NetworkModule_ProvidePersonProjectStampStoreFactory.create(networkModuleParam, provideUserIdProvider, accountControllerProvider));
      this.provideCatalogLocalStoreProvider = DoubleCheck.provider(NetworkModule_ProvideCatalogLocalStoreFactory.create(networkModuleParam, cacheControllerProvider));
      this.provideProjectFormLocalStoreProvider = DoubleCheck.provider(NetworkModule_ProvideProjectFormLocalStoreFactory.create(networkModuleParam, cacheControllerProvider));
      this.provideProfileLocalStoreProvider = DoubleCheck.provider(NetworkModule_ProvideProfileLocalStoreFactory.create(networkModuleParam, cacheControllerProvider));
      this.providePersonLocalStoreProvider = DoubleCheck.provider(NetworkModule_ProvidePersonLocalStoreFactory.create(networkModuleParam, cacheControllerProvider));
      // Depends on seven providers, all cached, so the storer writes into the same store instances
      // that the request builder and the repositories read.
      this.provideServerResponseStorerProvider = DoubleCheck.provider(NetworkModule_ProvideServerResponseStorerFactory.create(networkModuleParam, accountControllerProvider, provideUserIdProvider, providePersonProjectStampStoreProvider, provideCatalogLocalStoreProvider, provideProjectFormLocalStoreProvider, provideProfileLocalStoreProvider, providePersonLocalStoreProvider));
      this.clientPrefsProvider = InstanceFactory.create(clientPrefsParam);
      // Takes nothing but the module, giving one counter per component. It is shared by the
      // request builder and the sync repository.
      this.provideRequestIdCounterProvider = DoubleCheck.provider(NetworkModule_ProvideRequestIdCounterFactory.create(networkModuleParam));
      this.systemInfoProvider = InstanceFactory.create(systemInfoProviderParam);
      // Reads the project-form, person and stamp stores that the response storer also uses.
      this.provideRequestFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideRequestFactoryFactory.create(networkModuleParam, clientPrefsProvider, provideUserIdProvider, provideRequestIdCounterProvider, systemInfoProvider, provideProjectFormLocalStoreProvider, providePersonLocalStoreProvider, providePersonProjectStampStoreProvider));
      // The catalog, forms, sync and organisation services are built from the same three inputs,
      // so they share one Retrofit, one storer and one request builder.
      this.provideCatalogServiceProvider = DoubleCheck.provider(NetworkModule_ProvideCatalogServiceFactory.create(networkModuleParam, provideRetrofitProvider, provideServerResponseStorerProvider, provideRequestFactoryProvider));
      this.provideCatalogsRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideCatalogsRepositoryFactory.create(networkModuleParam, cacheControllerProvider, provideCatalogServiceProvider));
      this.provideFormsServiceProvider = DoubleCheck.provider(NetworkModule_ProvideFormsServiceFactory.create(networkModuleParam, provideRetrofitProvider, provideServerResponseStorerProvider, provideRequestFactoryProvider));
      this.provideFormRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideFormRepositoryFactory.create(networkModuleParam, provideFormsServiceProvider));
      this.provideSyncServiceProvider = DoubleCheck.provider(NetworkModule_ProvideSyncServiceFactory.create(networkModuleParam, provideRetrofitProvider, provideServerResponseStorerProvider, provideRequestFactoryProvider));
      // Built from the user id wrapper and the cache controller.
      this.provideTaskCalculatorFabricProvider = DoubleCheck.provider(NetworkModule_ProvideTaskCalculatorFabricFactory.create(networkModuleParam, provideUserIdProvider, cacheControllerProvider));
      this.provideTaskLocalStoreProvider = DoubleCheck.provider(NetworkModule_ProvideTaskLocalStoreFactory.create(networkModuleParam, cacheControllerProvider));
      this.providePushNoteLocalStoreProvider = DoubleCheck.provider(NetworkModule_ProvidePushNoteLocalStoreFactory.create(networkModuleParam, cacheControllerProvider));
      this.provideFavoritesLocalStoreProvider = DoubleCheck.provider(NetworkModule_ProvideFavoritesLocalStoreFactory.create(networkModuleParam, cacheControllerProvider));
      // Assigned here, after the services and before the sync repository, the only consumer of
      // this provider in the graph.
      this.pushTokenStoreProvider = InstanceFactory.create(pushTokenStoreParam);
      this.provideServiceDeskKeyStoreProvider = DoubleCheck.provider(NetworkModule_ProvideServiceDeskKeyStoreFactory.create(networkModuleParam, provideUserIdProvider, accountControllerProvider));
      this.provideSyncEventLocalStoreProvider = DoubleCheck.provider(NetworkModule_ProvideSyncEventLocalStoreFactory.create(networkModuleParam, cacheControllerProvider));
      // Assigned just before its only consumer on the next line.
      this.preferencesManagerProvider = InstanceFactory.create(preferencesManagerParam);
      // Takes sixteen providers. Calling get() on it the first time forces creation of the sync
      // service, the Retrofit and OkHttp chain, and every store listed that has not yet been
      // built.
      this.provideSyncRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideSyncRepositoryFactory.create(networkModuleParam, provideSyncServiceProvider, provideUserIdProvider, systemInfoProvider, provideTaskCalculatorFabricProvider, provideProjectFormLocalStoreProvider, provideTaskLocalStoreProvider, provideProfileLocalStoreProvider, provideCatalogLocalStoreProvider, providePushNoteLocalStoreProvider, provideFavoritesLocalStoreProvider, pushTokenStoreProvider, provideServiceDeskKeyStoreProvider, provideSyncEventLocalStoreProvider, preferencesManagerProvider, provideRequestIdCounterProvider, accountControllerProvider));
      this.provideOrganisationServiceProvider = DoubleCheck.provider(NetworkModule_ProvideOrganisationServiceFactory.create(networkModuleParam, provideRetrofitProvider, provideServerResponseStorerProvider, provideRequestFactoryProvider));
      // Reuses the same person local store that the request builder and the response storer hold.
      this.provideOrganizationRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideOrganizationRepositoryFactory.create(networkModuleParam, provideOrganisationServiceProvider, providePersonLocalStoreProvider));
    }

    /**
     * The first call builds the repository together with the catalog service, Retrofit, storer and
     * request builder it needs; later calls return that same instance.
     */
    @Override
    public CatalogRepository getCatalogsRepository() {
      return provideCatalogsRepositoryProvider.get();
    }

    /**
     * Returns the same FormRepository on every call within this component.
     */
    @Override
    public FormRepository getFormsRepository() {
      return provideFormRepositoryProvider.get();
    }

    /**
     * The first call builds the sync repository and its dependency chain; later calls return the
     * cached instance.
     */
    @Override
    public SyncRepository getSyncRepository() {
      return provideSyncRepositoryProvider.get();
    }

    /**
     * Returns the same OrganisationRepository on every call within this component.
     */
    @Override
    public OrganisationRepository getOrganisationRepository() {
      return provideOrganizationRepositoryProvider.get();
    }

    /**
     * Returns the same forms-service instance that the form repository holds.
     */
    @Override
    public ZenvirenFormsService getFormsService() {
      return provideFormsServiceProvider.get();
    }

    /**
     * Returns exactly the object given to the builder, not a copy or a wrapped value.
     */
    @Override
    public CacheController cc() {
      return cacheController;
    }

    /**
     * Not cached: each call makes a new WorkflowCalculator. Its three inputs do come from
     * DoubleCheck providers, so two calls yield two calculators sharing one UserIdProvider, one
     * ProjectFormLocalStore and one PersonLocalStore.
     */
    @Override
    public WorkflowCalculator workflowCalculator() {
      return NetworkModule_ProvideWorkflowCalculatorFactory.provideWorkflowCalculator(networkModule, provideUserIdProvider.get(), provideProjectFormLocalStoreProvider.get(), providePersonLocalStoreProvider.get());
    }
  }
}
