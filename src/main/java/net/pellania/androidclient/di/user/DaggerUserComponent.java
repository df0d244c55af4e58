/*
 * Builds and holds the dependency graph for one account. The builder takes the app-wide component,
 * the account key and the injector, and produces a component. Its constructor wires a chain of
 * providers in initialize(). Most of those providers create their object once, on first use, and
 * reuse it for the life of that component. Others forward every request to the app component or
 * build a new object each time. The public accessor methods return either a cached object from
 * those providers or a new object assembled from cached pieces and app-component values. Objects
 * such as the cache controller, the Retrofit instance and the sync repository are shared by
 * everything one component instance hands out. A second built component gets its own set.
 */
package net.pellania.androidclient.di.user;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.CatalogDependencyCalculatorHolder;
import net.pellania.androidclient.core_features.cache.init.InitCacheFeatureFactory;
import net.pellania.androidclient.core_features.cache.load.Dependencies;
import net.pellania.androidclient.core_features.cache.load.LoadCacheFeatureFactory;
import net.pellania.androidclient.core_features.logout.LogoutBus;
import net.pellania.androidclient.core_features.pay_block.PayBlockFeatureFactory;
import net.pellania.androidclient.data.db.PersonDao;
import net.pellania.androidclient.data.db.ProjectDao;
import net.pellania.androidclient.data.db.ZenvirenDatabase;
import net.pellania.androidclient.di.app.AppComponent;
import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.factory.FormDataCalculatorFactory_Factory;
import net.pellania.androidclient.factory.FormEditorFactory;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.factory.TaskListCalculatorFactory_Factory;
import net.pellania.androidclient.factory.TaskListInteractorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.PublicImageCache;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository;
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository_Factory;
import net.pellania.androidclient.knowledge_base.domain.access.AccessFeatureFactory;
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeatureFactory;
import net.pellania.androidclient.knowledge_base.domain.path.KbPathFeatureFactory;
import net.pellania.androidclient.knowledge_base.domain.structure.StructureFeatureFactory;
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeatureFactory;
import net.pellania.androidclient.knowledge_base.present.search.SearchFeatureFactory;
import net.pellania.androidclient.network.FirePersonService;
import net.pellania.androidclient.network.KnowledgeService;
import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.ServerResponseStorer_Factory;
import net.pellania.androidclient.network.UpdateProfileService;
import net.pellania.androidclient.network.api.data.RestApiFactory;
import net.pellania.androidclient.network.requests.activate_qr_code.ActivateQrCodeApiUseCase;
import net.pellania.androidclient.network.requests.calendar_get.GetCalendarUseCase;
import net.pellania.androidclient.network.requests.person_details_get.GetPersonDetailApiUseCase;
import net.pellania.androidclient.network.requests.person_logout.LogoutSessionApiUseCase;
import net.pellania.androidclient.network.requests.person_logout_all.LogoutAllSessionsUseCase;
import net.pellania.androidclient.network.requests.project_invite.GetFormInfoByCodeUseCase;
import net.pellania.androidclient.network.requests.project_invite.JoinProjectByCodeUseCase;
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsApiUseCase;
import net.pellania.androidclient.network.requests.tasklist_get.GetTaskListUseCase;
import net.pellania.androidclient.network.syncV2.SyncService;
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs;
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore;
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder_Factory;
import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter;
import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter_Factory;
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository_Factory;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManager;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.newdesign.account.FileHelper;
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository;
import net.pellania.androidclient.newdesign.calendar.CalendarInteractor;
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFeatureFactory;
import net.pellania.androidclient.newdesign.canned_response.CannedResponseRepository;
import net.pellania.androidclient.newdesign.canned_response.CannedResponseRepository_Factory;
import net.pellania.androidclient.newdesign.data.api.OrganisationService;
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService;
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;
import net.pellania.androidclient.newdesign.data.api.ZenvirenLoginflowService;
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository;
import net.pellania.androidclient.newdesign.data.repository.FormRepository;
import net.pellania.androidclient.newdesign.data.repository.FormRepository_Factory;
import net.pellania.androidclient.newdesign.data.repository.LoginflowRepository;
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository;
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository_Factory;
import net.pellania.androidclient.newdesign.lists.announcements.TaskListPresenterFactory;
import net.pellania.androidclient.newdesign.sessions.SessionsApi;
import net.pellania.androidclient.newdesign.task_case.details.CommentDetailsUseCase;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.CacheController_Factory;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.NotificationManager;
import net.pellania.androidclient.service.PrintHandler;
import net.pellania.androidclient.service.PrintHandler_Factory;
import net.pellania.androidclient.service.ZenvirenNetworkCallback;
import net.pellania.androidclient.service.ZenvirenNetworkCallback_Factory;
import net.pellania.androidclient.service.ServiceDeskRepository;
import net.pellania.androidclient.service.ServiceDeskRepository_Factory;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.androidclient.service.cookies.PersonCookieJar;
import net.pellania.androidclient.service.cookies.PersonCookieJar_Factory;
import net.pellania.androidclient.ui.fragment.root.StartActionHandlerFactory;
import net.pellania.androidclient.use_cases.ClearCacheUseCase;
import net.pellania.androidclient.use_cases.ClearCacheUseCase_Factory;
import net.pellania.androidclient.use_cases.FileCheckInteractor;
import net.pellania.androidclient.use_cases.FindAccountWithTaskUseCase;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.AvatarLoader_Factory;
import net.pellania.androidclient.utils.ServiceDeskScreenFactory;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.coroutine.AppDispatchers;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Callers obtain components only through builder(); the private constructor stops this class from
 * being instantiated.
 */
public final class DaggerUserComponent {
  private DaggerUserComponent() {
  }

  /**
   * Returns a new, empty Builder on each call. All three setters must be called before build(), in
   * any order.
   */
  public static UserComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Collects the three inputs of one component. Setters reject null at once and return this for
   * chaining, and a second call to a setter keeps only the last value. build() does not reset the
   * fields, so calling build() again makes a second component with the same inputs but its own
   * separately cached objects.
   */
  private static final class Builder implements UserComponent.Builder {
    private AppComponent appComponent;

    private AccountKey accountKey;

    private InjectorImpl injector;

    private Builder() {
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      // checkNotNull throws NullPointerException here, at the setter, so a null is reported where
      // it was passed rather than later in build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public Builder accountKey(AccountKey accountKey) {
      // Like the other setters, this fails fast on null. The key stored here is the exact object
      // every account-scoped factory receives.
      this.accountKey = Preconditions.checkNotNull(accountKey);
      return this;
    }

    @Override
    public Builder injector(InjectorImpl injector) {
      // The injector is only stored and forwarded; within this component, only
      // findAccountWithTaskUseCase() passes it on.
      this.injector = Preconditions.checkNotNull(injector);
      return this;
    }

    @Override
    public UserComponent build() {
      // Each check throws IllegalStateException naming the missing type if its setter was never
      // called. The order of the checks only decides which missing input is reported first.
      Preconditions.checkBuilderRequirement(accountKey, AccountKey.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(injector, InjectorImpl.class);
      // The UserModule is created here rather than supplied by the caller, one per component. It
      // is handed to every module-backed factory in initialize().
      return new UserComponentImpl(new UserModule(), appComponent, accountKey, injector);
    }
  }

  /**
   * Holds one account's graph as three stored inputs plus many provider fields. The constructor
   * stores the inputs before initialize() runs. Accessor methods then either return
   * provider.get(), which is shared for this component's lifetime when the provider is
   * DoubleCheck-wrapped, or build a new object per call.
   */
  private static final class UserComponentImpl implements UserComponent {
    private final AppComponent appComponent;

    private final UserComponentImpl userComponentImpl = this;

    /**
     * Passed directly into objects built in the accessor methods. initialize() wraps the same
     * instance in accountKeyProvider for the factories.
     */
    private final AccountKey accountKey;

    private final InjectorImpl injector;

    /**
     * Provider fields, all assigned once in initialize() and only read afterwards, are of four
     * kinds. DoubleCheck-wrapped ones build their object on the first get() and return it
     * afterwards. Adapter classes at the end of this class fetch from the app component on every
     * get(). Unwrapped factories (clearCacheUseCaseProvider, formDataCalculatorFactoryProvider,
     * taskListCalculatorFactoryProvider) construct a new object on each get(). accountKeyProvider
     * returns the stored key.
     */
    private Provider<AppDispatchers> dispatchersProvider;

    private Provider<CoroutineScope> provideCoroutineScopeProvider;

    private Provider<Context> appContextProvider;

    private Provider<AccountKey> accountKeyProvider;

    private Provider<DirManagerTemp> dirManagerTempProvider;

    private Provider<PersonDao> providePersonDaoProvider;

    private Provider<ZenvirenDatabase> provideZenvirenDatabaseProvider;

    private Provider<AccountController> acProvider;

    private Provider<FileHelper> fileHelperProvider;

    private Provider<DirManager> provideDirManagerProvider;

    private Provider<NotificationManager> notificationManagerProvider;

    private Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;

    private Provider<Broadcaster> broadcasterProvider;

    private Provider<ClearCacheUseCase> clearCacheUseCaseProvider;

    private Provider<ProjectDao> provideProjectDaoProvider;

    private Provider<CacheController> cacheControllerProvider;

    private Provider<CookieStore> cookieStoreProvider;

    private Provider<PersonCookieJar> personCookieJarProvider;

    /**
     * Two cached OkHttpClient providers exist, this one and provideSyncHttpClientProvider. They
     * are distinct objects built from the same cookie jar.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<Converter.Factory> converterFactoryProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<PersonProjectStampStore> providePersonProjectStampStoreProvider;

    private Provider<LogoutBus> logoutBusProvider;

    private Provider<ServerResponseStorer> serverResponseStorerProvider;

    private Provider<ClientPrefs> clientPrefsProvider;

    private Provider<RequestIdCounter> requestIdCounterProvider;

    private Provider<SystemInfo> systemInfoProvider;

    private Provider<RequestBuilder> requestBuilderProvider;

    private Provider<ZenvirenCatalogsService> provideCatalogServiceProvider;

    private Provider<CatalogRepository> provideCatalogsRepositoryProvider;

    private Provider<ZenvirenFormsService> provideFormsServiceProvider;

    private Provider<FormRepository> formRepositoryProvider;

    private Provider<OkHttpClient> provideSyncHttpClientProvider;

    private Provider<SyncService> provideSyncServiceProvider;

    private Provider<TaskCalculatorFactory> provideTaskCalculatorFabricProvider;

    private Provider<CatalogDependencyCalculatorHolder> cdHolderProvider;

    private Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

    private Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

    private Provider<PushTokenStore> pushTokenStoreProvider;

    private Provider<ServiceDeskKeyStore> provideServiceDeskKeyStoreProvider;

    private Provider<ConnectionManager> cmProvider;

    private Provider<SyncRepository> syncRepositoryProvider;

    private Provider<OrganisationService> provideOrganisationServiceProvider;

    private Provider<OrganisationRepository> organisationRepositoryProvider;

    private Provider<FirePersonService> provideAccountDisableServiceProvider;

    private Provider<UpdateProfileService> updateProfileServiceProvider;

    private Provider<AccountDisableRepository> provideAccountDisableRepositoryProvider;

    private Provider<ZenvirenNetworkCallback> zenvirenNetworkCallbackProvider;

    private Provider<ImageProvider> provideImageProvider;

    private Provider<PublicImageCache> publicImageCacheProvider;

    private Provider<AvatarLoader> avatarLoaderProvider;

    private Provider<ServiceDeskRepository> serviceDeskRepositoryProvider;

    private Provider<PrintHandler> printHandlerProvider;

    private Provider<DownloadHelper> provideDownloadHelperProvider;

    private Provider<ZenvirenLoginflowService> provideLoginflowServiceProvider;

    private Provider<KnowledgeService> provideKnowledgeServiceProvider;

    private Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider;

    private Provider<CannedResponseRepository> cannedResponseRepositoryProvider;

    /**
     * Fields are assigned before initialize() because initialize() and the adapter providers read
     * accountKey and appComponent from the fields, not from the parameters.
     */
    private UserComponentImpl(UserModule userModuleParam, AppComponent appComponentParam,
        AccountKey accountKeyParam, InjectorImpl injectorParam) {
      this.appComponent = appComponentParam;
      this.accountKey = accountKeyParam;
      this.injector = injectorParam;
      initialize(userModuleParam, appComponentParam, accountKeyParam, injectorParam);

    }

    /**
     * Builds a new RestApiFactory on every call, so each caller below gets its own. Only the
     * CacheController and the task calculator factory are shared per-component objects.
     * taskListCalculatorFactory() constructs a new factory, and the rest are fetched from the app
     * component. Each of those is checked so that a null from the app component throws
     * NullPointerException instead of reaching the constructor.
     */
    private RestApiFactory restApiFactory() {
      return new RestApiFactory(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.okHttpClient()), Preconditions.checkNotNullFromComponent(appComponent.jf()), Preconditions.checkNotNullFromComponent(appComponent.pm()), Preconditions.checkNotNullFromComponent(appComponent.updateUnreadCountBadgeUseCase()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()), taskListCalculatorFactory(), provideTaskCalculatorFabricProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.cookieStore()));
    }

    /**
     * The three session use cases take identical argument lists built the same way. Each call
     * constructs fresh calculator factories and a fresh RestApiFactory, so one sessionsApi() call
     * creates three RestApiFactory instances.
     */
    private GetPersonDetailApiUseCase getPersonDetailApiUseCase() {
      return new GetPersonDetailApiUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    private LogoutSessionApiUseCase logoutSessionApiUseCase() {
      return new LogoutSessionApiUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    private LogoutAllSessionsUseCase logoutAllSessionsUseCase() {
      return new LogoutAllSessionsUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    /**
     * Bundles the shared SyncRepository and CacheController with the app interactor and a new
     * task-list calculator factory. It is used only by loadCacheFeatureFactory(), so each of those
     * calls gets a new bundle.
     */
    private Dependencies dependencies() {
      return new Dependencies(syncRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.appInteractor()), cacheControllerProvider.get(), taskListCalculatorFactory());
    }

    /**
     * New per call and used only by payBlockFeatureFactory(); it needs nothing from this component
     * beyond ac() and broadcaster() of the app component.
     */
    private ServiceDeskScreenFactory serviceDeskScreenFactory() {
      return new ServiceDeskScreenFactory(Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    /**
     * Assignment order matters. Each factory receives the provider fields by value when it is
     * created, so a provider must be assigned before any line that passes it on. Moving a line
     * above its inputs would hand a null provider to that factory. Nothing is constructed here,
     * because wrapped, unwrapped and adapter providers all defer work to get(). The unchecked
     * suppression covers the raw javax.inject.Provider casts of cacheControllerProvider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final UserModule userModuleParam, final AppComponent appComponentParam,
        final AccountKey accountKeyParam, final InjectorImpl injectorParam) {
      // InstanceFactory hands back this same key object on every get(), so every factory sees the
      // exact AccountKey given to the builder.
      this.accountKeyProvider = InstanceFactory.create(accountKey);
      this.dispatchersProvider = new DispatchersProvider(appComponent);
      // The coroutine scope is made from the account key and the app dispatchers and then reused,
      // so every holder of this provider shares one scope per component. CacheController below
      // receives it.
      this.provideCoroutineScopeProvider = DoubleCheck.provider(UserModule_ProvideCoroutineScopeFactory.create(userModuleParam, accountKeyProvider, dispatchersProvider));
      this.appContextProvider = new AppContextProvider(appComponent);
      this.dirManagerTempProvider = new DirManagerTempProvider(appComponent);
      // One database per component, made from the account key, the application context and the
      // temp directory manager. Both DAO providers below read from this single instance.
      this.provideZenvirenDatabaseProvider = DoubleCheck.provider(UserModule_ProvideZenvirenDatabaseFactory.create(userModuleParam, accountKeyProvider, appContextProvider, dirManagerTempProvider));
      this.providePersonDaoProvider = DoubleCheck.provider(UserModule_ProvidePersonDaoFactory.create(userModuleParam, provideZenvirenDatabaseProvider));
      this.provideProjectDaoProvider = DoubleCheck.provider(UserModule_ProvideProjectDaoFactory.create(userModuleParam, provideZenvirenDatabaseProvider));
      this.acProvider = new AcProvider(appComponent);
      this.fileHelperProvider = new FileHelperProvider(appComponent);
      // The directory manager is cached here. Its inputs dirManagerTempProvider, acProvider and
      // fileHelperProvider are adapters that ask the app component again on each get().
      this.provideDirManagerProvider = DoubleCheck.provider(UserModule_ProvideDirManagerFactory.create(userModuleParam, accountKeyProvider, dirManagerTempProvider, acProvider, fileHelperProvider));
      this.notificationManagerProvider = new NotificationManagerProvider(appComponent);
      this.updateUnreadCountBadgeUseCaseProvider = new UpdateUnreadCountBadgeUseCaseProvider(appComponent);
      this.broadcasterProvider = new BroadcasterProvider(appComponent);
      // Not wrapped, so each get() makes a new ClearCacheUseCase. CacheController receives the
      // provider itself, not an instance.
      this.clearCacheUseCaseProvider = ClearCacheUseCase_Factory.create(accountKeyProvider, dirManagerTempProvider, acProvider, provideZenvirenDatabaseProvider);
      // CacheController is made once per component from twelve inputs: the key, both DAOs, both
      // directory managers, app-level helpers, the shared scope, the dispatchers and the
      // clear-cache provider. Many later providers and most accessor methods depend on it, so this
      // line must stay below all twelve of its inputs and above every line that passes
      // cacheControllerProvider.
      this.cacheControllerProvider = DoubleCheck.provider(CacheController_Factory.create(accountKeyProvider, providePersonDaoProvider, provideProjectDaoProvider, provideDirManagerProvider, dirManagerTempProvider, acProvider, notificationManagerProvider, updateUnreadCountBadgeUseCaseProvider, broadcasterProvider, provideCoroutineScopeProvider, dispatchersProvider, clearCacheUseCaseProvider));
      this.cookieStoreProvider = new CookieStoreProvider(appComponent);
      // One cookie jar per component, built from the account key and the app-wide cookie store.
      // Both HTTP client providers below are built from this same jar instance.
      this.personCookieJarProvider = DoubleCheck.provider(PersonCookieJar_Factory.create(accountKeyProvider, cookieStoreProvider));
      this.provideOkHttpClientProvider = DoubleCheck.provider(UserModule_ProvideOkHttpClientFactory.create(userModuleParam, personCookieJarProvider));
      this.converterFactoryProvider = new ConverterFactoryProvider(appComponent);
      // The Retrofit instance depends on the account key, the client above and the app's converter
      // factory. It is cached, and the catalog, forms, organisation, account-disable,
      // update-profile, login-flow and knowledge services are all created from it.
      this.provideRetrofitProvider = DoubleCheck.provider(UserModule_ProvideRetrofitFactory.create(userModuleParam, accountKeyProvider, provideOkHttpClientProvider, converterFactoryProvider));
      this.providePersonProjectStampStoreProvider = DoubleCheck.provider(UserModule_ProvidePersonProjectStampStoreFactory.create(userModuleParam, accountKeyProvider, acProvider));
      this.logoutBusProvider = new LogoutBusProvider(appComponent);
      // Receives cacheControllerProvider four times, each cast to the raw javax.inject.Provider so
      // that one provider can fill parameters whose declared provided type is not CacheController.
      // All four resolve to the same cached CacheController.
      this.serverResponseStorerProvider = DoubleCheck.provider(ServerResponseStorer_Factory.create(acProvider, accountKeyProvider, providePersonProjectStampStoreProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, logoutBusProvider));
      this.clientPrefsProvider = new ClientPrefsProvider(appComponent);
      // One request-id counter per component. The request builder and the sync repository both
      // hold this same instance.
      this.requestIdCounterProvider = DoubleCheck.provider(RequestIdCounter_Factory.create());
      this.systemInfoProvider = new SystemInfoProvider(appComponent);
      // Combines app-level client preferences and system info with per-component state: the
      // account key, the shared counter, the stamp store and two CacheController-backed slots.
      this.requestBuilderProvider = DoubleCheck.provider(RequestBuilder_Factory.create(clientPrefsProvider, accountKeyProvider, requestIdCounterProvider, systemInfoProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, providePersonProjectStampStoreProvider));
      // Every service provider of this shape takes the same three shared pieces, so all such
      // services of one component share one Retrofit, one response storer and one request builder.
      this.provideCatalogServiceProvider = DoubleCheck.provider(UserModule_ProvideCatalogServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
      this.provideCatalogsRepositoryProvider = DoubleCheck.provider(UserModule_ProvideCatalogsRepositoryFactory.create(userModuleParam, cacheControllerProvider, provideCatalogServiceProvider));
      this.provideFormsServiceProvider = DoubleCheck.provider(UserModule_ProvideFormsServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
      // FormRepository and, further down, CannedResponseRepository are both built from this single
      // forms service instance, which formsService() also returns.
      this.formRepositoryProvider = DoubleCheck.provider(FormRepository_Factory.create(provideFormsServiceProvider));
      // The sync client is a separate cached OkHttpClient built from the same cookie jar; only the
      // sync service uses it.
      this.provideSyncHttpClientProvider = DoubleCheck.provider(UserModule_ProvideSyncHttpClientFactory.create(userModuleParam, personCookieJarProvider));
      // Unlike the other services, this one does not use the Retrofit provider. It takes the
      // converter factory and the sync client directly, while still sharing the storer and request
      // builder.
      this.provideSyncServiceProvider = DoubleCheck.provider(UserModule_ProvideSyncServiceFactory.create(userModuleParam, serverResponseStorerProvider, requestBuilderProvider, converterFactoryProvider, accountKeyProvider, provideSyncHttpClientProvider));
      // Cached once per component. taskCalculatorFactory(), restApiFactory(), the task-list
      // calculator factories and several feature factories all receive this one instance.
      this.provideTaskCalculatorFabricProvider = DoubleCheck.provider(UserModule_ProvideTaskCalculatorFabricFactory.create(userModuleParam, accountKeyProvider, cacheControllerProvider, acProvider));
      this.cdHolderProvider = new CdHolderProvider(appComponent);
      // Neither of these two providers caches. Here formDataCalculatorFactoryProvider only feeds
      // taskListCalculatorFactoryProvider, which only feeds SyncRepository. The accessor methods
      // of the same names build equivalent objects by hand rather than through these providers.
      this.formDataCalculatorFactoryProvider = FormDataCalculatorFactory_Factory.create(cdHolderProvider);
      this.taskListCalculatorFactoryProvider = TaskListCalculatorFactory_Factory.create(accountKeyProvider, cacheControllerProvider, formDataCalculatorFactoryProvider, provideTaskCalculatorFabricProvider);
      this.pushTokenStoreProvider = new PushTokenStoreProvider(appComponent);
      this.provideServiceDeskKeyStoreProvider = DoubleCheck.provider(UserModule_ProvideServiceDeskKeyStoreFactory.create(userModuleParam, accountKeyProvider, acProvider));
      this.cmProvider = new CmProvider(appComponent);
      // Has the widest input list: the sync service, system info, both calculator factories, seven
      // raw-cast CacheController slots, the push token and service-desk key stores, the shared
      // request-id counter, acProvider, cmProvider and the broadcaster. It is cached, so
      // syncRepository(), the network callback, dependencies(), syncInteractor() and the presenter
      // factory all share it.
      this.syncRepositoryProvider = DoubleCheck.provider(SyncRepository_Factory.create(accountKeyProvider, provideSyncServiceProvider, systemInfoProvider, provideTaskCalculatorFabricProvider, taskListCalculatorFactoryProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider, pushTokenStoreProvider, provideServiceDeskKeyStoreProvider, (javax.inject.Provider) cacheControllerProvider, requestIdCounterProvider, acProvider, cmProvider, broadcasterProvider));
      this.provideOrganisationServiceProvider = DoubleCheck.provider(UserModule_ProvideOrganisationServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
      // Besides its own service, the organisation repository gets two CacheController slots
      // through raw casts.
      this.organisationRepositoryProvider = DoubleCheck.provider(OrganisationRepository_Factory.create(provideOrganisationServiceProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider));
      this.provideAccountDisableServiceProvider = DoubleCheck.provider(UserModule_ProvideAccountDisableServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
      this.updateProfileServiceProvider = DoubleCheck.provider(UserModule_UpdateProfileServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
      // Uses two separate services, both built from the same Retrofit, storer and request builder,
      // plus the account key and one CacheController slot.
      this.provideAccountDisableRepositoryProvider = DoubleCheck.provider(UserModule_ProvideAccountDisableRepositoryFactory.create(userModuleParam, accountKeyProvider, provideAccountDisableServiceProvider, updateProfileServiceProvider, (javax.inject.Provider) cacheControllerProvider));
      // Links the cached CacheController and SyncRepository with the application context. Being
      // cached, networkCallback() returns the same object on every call for this component.
      this.zenvirenNetworkCallbackProvider = DoubleCheck.provider(ZenvirenNetworkCallback_Factory.create(cacheControllerProvider, syncRepositoryProvider, appContextProvider));
      // The image provider takes the app-wide cookie store directly rather than the per-account
      // cookie jar.
      this.provideImageProvider = DoubleCheck.provider(UserModule_ProvideImageProviderFactory.create(userModuleParam, accountKeyProvider, cookieStoreProvider));
      this.publicImageCacheProvider = new PublicImageCacheProvider(appComponent);
      // Shared per component. It combines the cached CacheController and image provider with
      // acProvider and the app-level public image cache.
      this.avatarLoaderProvider = DoubleCheck.provider(AvatarLoader_Factory.create(accountKeyProvider, cacheControllerProvider, provideImageProvider, acProvider, publicImageCacheProvider));
      this.serviceDeskRepositoryProvider = DoubleCheck.provider(ServiceDeskRepository_Factory.create(accountKeyProvider, acProvider));
      // Print handler and download helper below each take the application-level cookie store and
      // broadcaster plus the account key; both are cached per component.
      this.printHandlerProvider = DoubleCheck.provider(PrintHandler_Factory.create(appContextProvider, accountKeyProvider, broadcasterProvider, cookieStoreProvider));
      this.provideDownloadHelperProvider = DoubleCheck.provider(UserModule_ProvideDownloadHelperFactory.create(userModuleParam, accountKeyProvider, broadcasterProvider, cookieStoreProvider));
      this.provideLoginflowServiceProvider = DoubleCheck.provider(UserModule_ProvideLoginflowServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
      this.provideKnowledgeServiceProvider = DoubleCheck.provider(UserModule_ProvideKnowledgeServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
      // The knowledge repository, shared by every knowledge-base feature factory below, gets its
      // own service and two raw-cast CacheController slots.
      this.knowledgeBaseRepositoryProvider = DoubleCheck.provider(KnowledgeBaseRepository_Factory.create(accountKeyProvider, provideKnowledgeServiceProvider, (javax.inject.Provider) cacheControllerProvider, (javax.inject.Provider) cacheControllerProvider));
      // Shares the forms service with FormRepository. It is the last provider assigned, and
      // nothing else in initialize() depends on it.
      this.cannedResponseRepositoryProvider = DoubleCheck.provider(CannedResponseRepository_Factory.create(provideFormsServiceProvider));
    }

    /**
     * Accessors backed by a DoubleCheck provider return the same object on every call for this
     * component. The first call to any of them may construct a whole chain of dependencies.
     */
    @Override
    public CoroutineScope coroutineScope() {
      return provideCoroutineScopeProvider.get();
    }

    /**
     * The database is created lazily on first request, either here or through any provider that
     * needs the DAOs, and is then reused.
     */
    @Override
    public ZenvirenDatabase dataBase() {
      return provideZenvirenDatabaseProvider.get();
    }

    /**
     * Returns the cached catalog repository, built from the CacheController and the catalog
     * service.
     */
    @Override
    public CatalogRepository catalogsRepository() {
      return provideCatalogsRepositoryProvider.get();
    }

    @Override
    public FormRepository formsRepository() {
      return formRepositoryProvider.get();
    }

    /**
     * The same SyncRepository instance that the network callback and sync interactors use.
     */
    @Override
    public SyncRepository syncRepository() {
      return syncRepositoryProvider.get();
    }

    @Override
    public OrganisationRepository organisationRepository() {
      return organisationRepositoryProvider.get();
    }

    @Override
    public AccountDisableRepository accountDisableRepository() {
      return provideAccountDisableRepositoryProvider.get();
    }

    @Override
    public DirManager dirManager() {
      return provideDirManagerProvider.get();
    }

    @Override
    public ZenvirenNetworkCallback networkCallback() {
      return zenvirenNetworkCallbackProvider.get();
    }

    @Override
    public ZenvirenFormsService formsService() {
      return provideFormsServiceProvider.get();
    }

    /**
     * Returns the shared CacheController, the same instance passed to every provider and accessor
     * in this component.
     */
    @Override
    public CacheController cc() {
      return cacheControllerProvider.get();
    }

    /**
     * Built new on each call. Only the CacheController and AvatarLoader are shared; the scheduler
     * provider and ac() come from the app component.
     */
    @Override
    public CommentDetailsUseCase commentDetailsUseCase() {
      return new CommentDetailsUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.getSchedulerProvider()), Preconditions.checkNotNullFromComponent(appComponent.ac()), avatarLoaderProvider.get());
    }

    @Override
    public ServiceDeskRepository serviceDeskRepository() {
      return serviceDeskRepositoryProvider.get();
    }

    @Override
    public ImageProvider imageProvider() {
      return provideImageProvider.get();
    }

    @Override
    public AvatarLoader avatarLoader() {
      return avatarLoaderProvider.get();
    }

    /**
     * Passes the app component's ContentResolver straight through and throws NullPointerException
     * if it returns null; nothing is cached here.
     */
    @Override
    public ContentResolver contentResolver() {
      return Preconditions.checkNotNullFromComponent(appComponent.contentResolver());
    }

    /**
     * New per call. The same CacheController instance fills both the second and the third
     * constructor arguments.
     */
    @Override
    public WorkflowCalculator workflowCalculator() {
      return new WorkflowCalculator(accountKey, cacheControllerProvider.get(), cacheControllerProvider.get());
    }

    /**
     * getCalendarUseCase() and taskListCalculatorFactory() each make new objects for every
     * calendarInteractor() call; only CacheController and the task calculator factory are reused.
     */
    @Override
    public CalendarInteractor calendarInteractor() {
      return new CalendarInteractor(cacheControllerProvider.get(), getCalendarUseCase(), taskListCalculatorFactory(), provideTaskCalculatorFabricProvider.get());
    }

    /**
     * The request use cases below follow one pattern: a new instance per call, with a new
     * RestApiFactory and new calculator factories, and only CacheController shared. Argument order
     * differs between classes, since GetTaskListUseCase and GetProjectSuggestionsApiUseCase take
     * restApiFactory() before the calculator factories, so any edit must match each constructor.
     */
    @Override
    public GetFormInfoByCodeUseCase getFormInfoByCodeUseCase() {
      return new GetFormInfoByCodeUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    @Override
    public GetTaskListUseCase getTaskListUseCase() {
      return new GetTaskListUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), restApiFactory(), formDataCalculatorFactory(), taskListCalculatorFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    @Override
    public JoinProjectByCodeUseCase joinProjectByCodeUseCase() {
      return new JoinProjectByCodeUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    @Override
    public ActivateQrCodeApiUseCase activateQrCodeApiUseCase() {
      return new ActivateQrCodeApiUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    @Override
    public GetProjectSuggestionsApiUseCase getProjectSuggestionsApiUseCase() {
      return new GetProjectSuggestionsApiUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), restApiFactory(), formDataCalculatorFactory(), taskListCalculatorFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    @Override
    public GetCalendarUseCase getCalendarUseCase() {
      return new GetCalendarUseCase(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.logoutBus()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    /**
     * Each call builds three use cases, each with its own RestApiFactory, plus systemInfo from the
     * app component.
     */
    @Override
    public SessionsApi sessionsApi() {
      return new SessionsApi(accountKey, getPersonDetailApiUseCase(), logoutSessionApiUseCase(), logoutAllSessionsUseCase(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()));
    }

    @Override
    public PrintHandler printHandler() {
      return printHandlerProvider.get();
    }

    /**
     * New per call. It combines jf() from the app component with the cached directory manager and
     * CacheController.
     */
    @Override
    public FileCheckInteractor fileCheckInteractor() {
      return new FileCheckInteractor(Preconditions.checkNotNullFromComponent(appComponent.jf()), provideDirManagerProvider.get(), cacheControllerProvider.get());
    }

    /**
     * Takes dirManagerTemp directly from the app component rather than through
     * dirManagerTempProvider. It passes on the builder's injector and a new FileCheckInteractor.
     */
    @Override
    public FindAccountWithTaskUseCase findAccountWithTaskUseCase() {
      return new FindAccountWithTaskUseCase(accountKey, Preconditions.checkNotNullFromComponent(appComponent.dirManagerTemp()), Preconditions.checkNotNullFromComponent(appComponent.ac()), injector, fileCheckInteractor());
    }

    /**
     * Combines the cached catalog repository, forms service and form repository, which all trace
     * back to one Retrofit instance, with a new form-data calculator factory and the app
     * component's asset manager.
     */
    @Override
    public FormEditorFactory formEditorFactory() {
      return new FormEditorFactory(accountKey, provideCatalogsRepositoryProvider.get(), provideFormsServiceProvider.get(), formRepositoryProvider.get(), cacheControllerProvider.get(), formDataCalculatorFactory(), provideTaskCalculatorFabricProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.assetManager()));
    }

    /**
     * Not cached. Every call, including the calls made inside other accessors, creates a new
     * FormDataCalculatorFactory around the app component's cdHolder().
     */
    @Override
    public FormDataCalculatorFactory formDataCalculatorFactory() {
      return new FormDataCalculatorFactory(Preconditions.checkNotNullFromComponent(appComponent.cdHolder()));
    }

    /**
     * Also new per call, and it calls formDataCalculatorFactory() in turn. One call here therefore
     * makes two new factories while reusing the cached CacheController and task calculator
     * factory.
     */
    @Override
    public TaskListCalculatorFactory taskListCalculatorFactory() {
      return new TaskListCalculatorFactory(accountKey, cacheControllerProvider.get(), formDataCalculatorFactory(), provideTaskCalculatorFabricProvider.get());
    }

    /**
     * Calls syncInteractor(), so each call also builds a new SyncInteractor, though that
     * interactor reuses the cached SyncRepository.
     */
    @Override
    public TaskListInteractorFactory taskListInteractorFactory() {
      return new TaskListInteractorFactory(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.pm()), serviceDeskRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), taskListCalculatorFactory(), syncInteractor(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    /**
     * The widest accessor. Thirteen arguments mix cached per-component objects (CacheController,
     * image provider, avatar loader, sync repository, download helper), app-component values and
     * two new objects, the task-list calculator factory and a sync interactor.
     */
    @Override
    public TaskListPresenterFactory taskListPresenterFactory() {
      return new TaskListPresenterFactory(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), taskListCalculatorFactory(), provideTaskCalculatorFabricProvider.get(), provideImageProvider.get(), avatarLoaderProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.cm()), Preconditions.checkNotNullFromComponent(appComponent.audioPlayer()), syncRepositoryProvider.get(), syncInteractor(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()), provideDownloadHelperProvider.get());
    }

    /**
     * Unlike the two factory accessors above, this returns the cached instance, the same one
     * handed to every calculator-using object here.
     */
    @Override
    public TaskCalculatorFactory taskCalculatorFactory() {
      return provideTaskCalculatorFabricProvider.get();
    }

    /**
     * New per call around the shared SyncRepository and CacheController.
     */
    @Override
    public SyncInteractor syncInteractor() {
      return new SyncInteractor(accountKey, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), syncRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
    }

    /**
     * New repository per call around the cached login-flow service. Push token store and system
     * info are read from the app component each time.
     */
    @Override
    public LoginflowRepository getLoginflowRepository() {
      return new LoginflowRepository(Preconditions.checkNotNullFromComponent(appComponent.ac()), provideLoginflowServiceProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.pushTokenStore()));
    }

    @Override
    public DownloadHelper downloadHelper() {
      return provideDownloadHelperProvider.get();
    }

    @Override
    public TopicFeatureFactory topicFeatureFactory() {
      // The topic and article feature factories take identical inputs in the same order. The
      // knowledge repository and CacheController are shared, and the store factory and share
      // manager come from the app component.
      return new TopicFeatureFactory(Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), knowledgeBaseRepositoryProvider.get(), accountKey, Preconditions.checkNotNullFromComponent(appComponent.shareManager()), cacheControllerProvider.get());
    }

    @Override
    public ArticleFeatureFactory articleFeatureFactory() {
      return new ArticleFeatureFactory(Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), knowledgeBaseRepositoryProvider.get(), accountKey, Preconditions.checkNotNullFromComponent(appComponent.shareManager()), cacheControllerProvider.get());
    }

    @Override
    public AccessFeatureFactory accessFeatureFactory() {
      return new AccessFeatureFactory(accountKey, Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), knowledgeBaseRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.shareManager()), Preconditions.checkNotNullFromComponent(appComponent.dispatchers()), Preconditions.checkNotNullFromComponent(appComponent.ac()), cacheControllerProvider.get());
    }

    @Override
    public KbPathFeatureFactory kbPathFeatureFactory() {
      // Needs nothing from this component's providers, only the account key and two app-component
      // values.
      return new KbPathFeatureFactory(accountKey, Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), Preconditions.checkNotNullFromComponent(appComponent.dispatchers()));
    }

    @Override
    public CannedResponseFeatureFactory cannedResponseFeatureFactory() {
      // Shares the canned-response repository and task calculator factory with the rest of this
      // component.
      return new CannedResponseFeatureFactory(Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), cannedResponseRepositoryProvider.get(), provideTaskCalculatorFabricProvider.get(), cacheControllerProvider.get());
    }

    @Override
    public SearchFeatureFactory searchKbFeatureFactory() {
      return new SearchFeatureFactory(Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), knowledgeBaseRepositoryProvider.get());
    }

    @Override
    public StructureFeatureFactory structureFeatureFactory() {
      return new StructureFeatureFactory(Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), knowledgeBaseRepositoryProvider.get());
    }

    /**
     * Each call gets a new dependencies() bundle plus the app component's store factory and
     * navigate command.
     */
    @Override
    public LoadCacheFeatureFactory loadCacheFeatureFactory() {
      return new LoadCacheFeatureFactory(Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), dependencies(), Preconditions.checkNotNullFromComponent(appComponent.navigateCommand()));
    }

    /**
     * Builds its own task-list calculator factory per call while reusing the cached
     * CacheController.
     */
    @Override
    public InitCacheFeatureFactory initCacheFeatureFactory() {
      return new InitCacheFeatureFactory(Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), cacheControllerProvider.get(), taskListCalculatorFactory(), Preconditions.checkNotNullFromComponent(appComponent.appInteractor()), accountKey);
    }

    @Override
    public StartActionHandlerFactory startActionHandlerFactory() {
      return new StartActionHandlerFactory(accountKey, cacheControllerProvider.get(), formDataCalculatorFactory(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appInteractor()));
    }

    /**
     * Each call gets a new ServiceDeskScreenFactory; the cache controller is the only
     * per-component object passed.
     */
    @Override
    public PayBlockFeatureFactory payBlockFeatureFactory() {
      return new PayBlockFeatureFactory(Preconditions.checkNotNullFromComponent(appComponent.storeFactory()), serviceDeskScreenFactory(), Preconditions.checkNotNullFromComponent(appComponent.navigateCommand()), cacheControllerProvider.get());
    }

    /**
     * Each adapter class below keeps only the app component and forwards get() to one of its
     * methods, with no caching of its own. checkNotNullFromComponent makes a null result throw
     * NullPointerException at the point of use. Being static, they hold no reference to the
     * enclosing component.
     */
    private static final class DispatchersProvider implements Provider<AppDispatchers> {
      private final AppComponent appComponent;

      DispatchersProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public AppDispatchers get() {
        return Preconditions.checkNotNullFromComponent(appComponent.dispatchers());
      }
    }

    /**
     * Read by the database, network callback and print handler providers. As those are cached,
     * each reads it once at most.
     */
    private static final class AppContextProvider implements Provider<Context> {
      private final AppComponent appComponent;

      AppContextProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(appComponent.appContext());
      }
    }

    /**
     * The directory manager, clear-cache use case, CacheController and database providers all take
     * this adapter, so each of their constructions asks the app component anew.
     */
    private static final class DirManagerTempProvider implements Provider<DirManagerTemp> {
      private final AppComponent appComponent;

      DirManagerTempProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public DirManagerTemp get() {
        return Preconditions.checkNotNullFromComponent(appComponent.dirManagerTemp());
      }
    }

    /**
     * Forwards to ac(). acProvider is passed to many factories above, which receive whatever the
     * app component returns at the time of each get().
     */
    private static final class AcProvider implements Provider<AccountController> {
      private final AppComponent appComponent;

      AcProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public AccountController get() {
        return Preconditions.checkNotNullFromComponent(appComponent.ac());
      }
    }

    private static final class FileHelperProvider implements Provider<FileHelper> {
      private final AppComponent appComponent;

      FileHelperProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public FileHelper get() {
        return Preconditions.checkNotNullFromComponent(appComponent.fileHelper());
      }
    }

    private static final class NotificationManagerProvider implements Provider<NotificationManager> {
      private final AppComponent appComponent;

      NotificationManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public NotificationManager get() {
        return Preconditions.checkNotNullFromComponent(appComponent.notificationManager());
      }
    }

    private static final class UpdateUnreadCountBadgeUseCaseProvider implements Provider<UpdateUnreadCountBadgeUseCase> {
      private final AppComponent appComponent;

      UpdateUnreadCountBadgeUseCaseProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public UpdateUnreadCountBadgeUseCase get() {
        return Preconditions.checkNotNullFromComponent(appComponent.updateUnreadCountBadgeUseCase());
      }
    }

    /**
     * Shared by CacheController, SyncRepository, print handler and download helper; every get()
     * reads it from the app component.
     */
    private static final class BroadcasterProvider implements Provider<Broadcaster> {
      private final AppComponent appComponent;

      BroadcasterProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Broadcaster get() {
        return Preconditions.checkNotNullFromComponent(appComponent.broadcaster());
      }
    }

    /**
     * The cookie store reaches the per-account cookie jar, and also the image provider, print
     * handler and download helper, which take it directly.
     */
    private static final class CookieStoreProvider implements Provider<CookieStore> {
      private final AppComponent appComponent;

      CookieStoreProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public CookieStore get() {
        return Preconditions.checkNotNullFromComponent(appComponent.cookieStore());
      }
    }

    /**
     * Read once by each of the Retrofit and sync-service providers, since both are cached. Later
     * changes in what the app component returns do not reach them.
     */
    private static final class ConverterFactoryProvider implements Provider<Converter.Factory> {
      private final AppComponent appComponent;

      ConverterFactoryProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Converter.Factory get() {
        return Preconditions.checkNotNullFromComponent(appComponent.converterFactory());
      }
    }

    /**
     * Only ServerResponseStorer's provider takes this adapter; the request use cases instead call
     * logoutBus() on the app component directly.
     */
    private static final class LogoutBusProvider implements Provider<LogoutBus> {
      private final AppComponent appComponent;

      LogoutBusProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public LogoutBus get() {
        return Preconditions.checkNotNullFromComponent(appComponent.logoutBus());
      }
    }

    private static final class ClientPrefsProvider implements Provider<ClientPrefs> {
      private final AppComponent appComponent;

      ClientPrefsProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ClientPrefs get() {
        return Preconditions.checkNotNullFromComponent(appComponent.clientPrefs());
      }
    }

    /**
     * Used by the request builder and the sync repository. Accessor methods read systemInfo()
     * straight from the app component instead.
     */
    private static final class SystemInfoProvider implements Provider<SystemInfo> {
      private final AppComponent appComponent;

      SystemInfoProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public SystemInfo get() {
        return Preconditions.checkNotNullFromComponent(appComponent.systemInfo());
      }
    }

    /**
     * Used only by formDataCalculatorFactoryProvider. The accessor formDataCalculatorFactory()
     * calls cdHolder() directly instead.
     */
    private static final class CdHolderProvider implements Provider<CatalogDependencyCalculatorHolder> {
      private final AppComponent appComponent;

      CdHolderProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public CatalogDependencyCalculatorHolder get() {
        return Preconditions.checkNotNullFromComponent(appComponent.cdHolder());
      }
    }

    /**
     * Feeds SyncRepository's provider only. getLoginflowRepository() fetches the push token store
     * itself on every call.
     */
    private static final class PushTokenStoreProvider implements Provider<PushTokenStore> {
      private final AppComponent appComponent;

      PushTokenStoreProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public PushTokenStore get() {
        return Preconditions.checkNotNullFromComponent(appComponent.pushTokenStore());
      }
    }

    /**
     * Used only by SyncRepository's provider. taskListPresenterFactory() calls cm() on the app
     * component directly.
     */
    private static final class CmProvider implements Provider<ConnectionManager> {
      private final AppComponent appComponent;

      CmProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ConnectionManager get() {
        return Preconditions.checkNotNullFromComponent(appComponent.cm());
      }
    }

    /**
     * Read by AvatarLoader's provider. Since AvatarLoader is cached, this get() runs at most once
     * per component through that path.
     */
    private static final class PublicImageCacheProvider implements Provider<PublicImageCache> {
      private final AppComponent appComponent;

      PublicImageCacheProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public PublicImageCache get() {
        return Preconditions.checkNotNullFromComponent(appComponent.publicImageCache());
      }
    }
  }
}
