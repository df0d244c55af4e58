/*
 * Builds and holds the object graph for one signed-in user. A builder collects a user id, the
 * app-wide and domain-wide parent components and an injector, and only then creates the component.
 * The component's constructor wires every provider once, in initialize, in dependency order. Most
 * user-level objects are wrapped in DoubleCheck: the coroutine scope, database, cache controller,
 * HTTP clients, Retrofit, local stores, services and repositories. Each is created on first
 * request and then shared for the life of this component. Parent-owned objects are reached through
 * small delegate providers, and accessors that call new hand out a fresh object per call, built
 * over the shared singletons.
 */
package net.pellania.androidclient.di;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.AppDispatchers;
import net.pellania.androidclient.CatalogDependencyCalculatorHolder;
import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.cloud_message.CloudMessageHandler;
import net.pellania.androidclient.data.db.PersonDao;
import net.pellania.androidclient.data.db.ProjectDao;
import net.pellania.androidclient.data.db.ZenvirenDatabase;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.factory.FormDataCalculatorFactory_Factory;
import net.pellania.androidclient.factory.FormEditorFactory;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.factory.TaskListCalculatorFactory_Factory;
import net.pellania.androidclient.factory.TaskListInteractorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.PublicImageCache;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository;
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository_Factory;
import net.pellania.androidclient.knowledge_base.domain.article.ArticleFeatureFactory;
import net.pellania.androidclient.knowledge_base.domain.structure.StructureFeatureFactory;
import net.pellania.androidclient.knowledge_base.domain.topic.TopicFeatureFactory;
import net.pellania.androidclient.knowledge_base.present.search.SearchFeatureFactory;
import net.pellania.androidclient.loginflow.domain.use_cases.OneSyncLoopUseCase;
import net.pellania.androidclient.network.FirePersonService;
import net.pellania.androidclient.network.KnowledgeService;
import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.ServerResponseStorer_Factory;
import net.pellania.androidclient.network.UpdateProfileService;
import net.pellania.androidclient.network.api.data.RestApiFactory;
import net.pellania.androidclient.network.requests.activate_qr_code.ActivateQrCodeApiUseCase;
import net.pellania.androidclient.network.requests.announcements_get.GetAnnouncementsApiUseCase;
import net.pellania.androidclient.network.requests.calendar_get.GetCalendarUseCase;
import net.pellania.androidclient.network.requests.person_details_get.GetPersonDetailApiUseCase;
import net.pellania.androidclient.network.requests.person_logout.LogoutSessionApiUseCase;
import net.pellania.androidclient.network.requests.person_logout_all.LogoutAllSessionsUseCase;
import net.pellania.androidclient.network.requests.project_invite.GetFormInfoByCodeUseCase;
import net.pellania.androidclient.network.requests.project_invite.JoinProjectByCodeUseCase;
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsApiUseCase;
import net.pellania.androidclient.network.requests.sync.SyncApi;
import net.pellania.androidclient.network.requests.tasklist_get.GetTaskListUseCase;
import net.pellania.androidclient.network.syncV2.SyncService;
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs;
import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore;
import net.pellania.androidclient.network.syncV2.rep.OrganizationLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore;
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder_Factory;
import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter;
import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter_Factory;
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore;
import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository_Factory;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.UserFlowPresenter;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManager;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.newdesign.account.FileHelper;
import net.pellania.androidclient.newdesign.account_disable.data.AccountDisableRepository;
import net.pellania.androidclient.newdesign.calendar.CalendarInteractor;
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
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.AppStateInteractor;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.CacheController_Factory;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.NotificationManager;
import net.pellania.androidclient.service.ServerCookieStore;
import net.pellania.androidclient.service.ServiceDeskRepository;
import net.pellania.androidclient.service.ServiceDeskRepository_Factory;
import net.pellania.androidclient.use_cases.ClearCacheUseCase;
import net.pellania.androidclient.use_cases.ClearCacheUseCase_Factory;
import net.pellania.androidclient.use_cases.FileCheckInteractor;
import net.pellania.androidclient.use_cases.FindAccountWithTaskUseCase;
import net.pellania.androidclient.use_cases.SyncUseCase;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.AvatarLoader_Factory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * This class only holds the static builder(). The private constructor stops instances of it, and
 * the component itself is the nested UserComponentImpl.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class DaggerUserComponent {

    private DaggerUserComponent() {
    }

    // Each call returns a new, empty Builder. Two components built for the same user id are
    // independent and share no DoubleCheck singletons, so a caller that wants one database or
    // cache controller per user must keep and reuse the built component.
    public static UserComponent.Builder builder() {
        return new Builder();
    }

    // All fields start null and build() rejects any that is still null, so all four setters must
    // be called before build(), in any order.
    private static final class Builder implements UserComponent.Builder {
        private AppComponent appComponent;

        private DomainComponent domainComponent;

        private Injector injector;

        /**
         * Boxed so that "not yet set" (null) can be told apart from any real id, including 0. The
         * requirement check in build() depends on that null.
         */
        private Integer userId;

        @Override
        public Builder userId(int userId) {
            // The int is autoboxed before the check, so this check can never fail. A second call
            // simply replaces the earlier id.
            this.userId = Preconditions.checkNotNull(userId);
            return this;
        }

        @Override
        public Builder appComponent(AppComponent appComponent) {
            // A null component throws NullPointerException here, at the setter, rather than later
            // inside the graph. Calling the setter again overwrites the earlier value.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        @Override
        public Builder domainComponent(DomainComponent domainComponent) {
            this.domainComponent = Preconditions.checkNotNull(domainComponent);
            return this;
        }

        @Override
        public Builder injector(Injector injector) {
            // The injector is stored untouched. In this class, only findAccountWithTaskUseCase
            // hands it on.
            this.injector = Preconditions.checkNotNull(injector);
            return this;
        }

        @Override
        public UserComponent build() {
            // Each check throws IllegalStateException naming the missing type if its setter was
            // never called, so a half-filled builder fails here instead of with a null deep in the
            // graph.
            Preconditions.checkBuilderRequirement(this.userId, Integer.class);
            Preconditions.checkBuilderRequirement(this.appComponent, AppComponent.class);
            Preconditions.checkBuilderRequirement(this.domainComponent, DomainComponent.class);
            Preconditions.checkBuilderRequirement(this.injector, Injector.class);
            // A new UserModule is created for every component. The builder keeps its fields, so
            // calling build() twice yields two separate components with separate singletons.
            return new UserComponentImpl(new UserModule(), this.appComponent, this.domainComponent, this.userId, this.injector);
        }
    }

    // The provider fields below are written only during construction and only read afterwards.
    // Accessors assume that construction has finished.
    private static final class UserComponentImpl implements UserComponent {
        private final UserComponentImpl userComponentImpl = this;

        /**
         * Wraps the fixed user id so that factories taking a Provider can receive it; get() yields
         * the same boxed value each time.
         */
        private Provider<Integer> userIdProvider;

        private Provider<AppDispatchers> dispatchersProvider;

        /**
         * Memoized, so the cache controller and coroutineScope() callers all receive the one scope
         * built from this user id and the app dispatchers.
         */
        private Provider<CoroutineScope> provideCoroutineScopeProvider;

        private Provider<Context> appContextProvider;

        private Provider<DirManagerTemp> dirManagerTempProvider;

        private Provider<ZenvirenDatabase> provideZenvirenDatabaseProvider;

        private Provider<PersonDao> providePersonDaoProvider;

        private Provider<ProjectDao> provideProjectDaoProvider;

        private Provider<FileHelper> fileHelperProvider;

        private Provider<AccountController> acProvider;

        private Provider<DirManager> provideDirManagerProvider;

        private Provider<PreferencesManager> pmProvider;

        private Provider<NotificationManager> notificationManagerProvider;

        private Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;

        private Provider<Broadcaster> broadcasterProvider;

        private Provider<ServerCookieStore> serverCookieStoreProvider;

        /**
         * Unlike most fields this one is not wrapped in DoubleCheck, so each get() builds a new
         * ClearCacheUseCase. The cache controller receives the provider, not an instance.
         */
        private Provider<ClearCacheUseCase> clearCacheUseCaseProvider;

        private Provider<CacheController> cacheControllerProvider;

        private Provider<String> baseUrlProvider;

        /**
         * One of two user-level clients. This one feeds the Retrofit instance used by the REST
         * services, while provideSyncHttpClientProvider feeds only SyncService; both are built
         * from the same user id, account controller and cookie store.
         */
        private Provider<OkHttpClient> provideOkHttpClientProvider;

        private Provider<Retrofit> provideRetrofitProvider;

        private Provider<UserIdProvider> provideUserIdProvider;

        private Provider<PersonProjectStampStore> providePersonProjectStampStoreProvider;

        private Provider<CatalogLocalStore> provideCatalogLocalStoreProvider;

        private Provider<ProjectFormLocalStore> provideProjectFormLocalStoreProvider;

        private Provider<ProfileLocalStore> provideProfileLocalStoreProvider;

        private Provider<PersonLocalStore> providePersonLocalStoreProvider;

        private Provider<AppStateInteractor> appStateInteractorProvider;

        private Provider<ServerResponseStorer> serverResponseStorerProvider;

        private Provider<ClientPrefs> clientPrefsProvider;

        /**
         * Memoized, so the request builder and the sync repository share one counter for this
         * user.
         */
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

        /**
         * Unscoped: each get() constructs a new factory over the app-level catalog dependency
         * holder.
         */
        private Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

        private Provider<CatalogDependencyCalculatorHolder> cdHolderProvider;

        /**
         * Also unscoped. The sync repository is the only consumer of this provider; accessors call
         * taskListCalculatorFactory() instead.
         */
        private Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

        private Provider<TaskLocalStore> provideTaskLocalStoreProvider;

        private Provider<PushNoteLocalStore> providePushNoteLocalStoreProvider;

        private Provider<FavoritesLocalStore> provideFavoritesLocalStoreProvider;

        private Provider<PushTokenStore> pushTokenStoreProvider;

        private Provider<ServiceDeskKeyStore> provideServiceDeskKeyStoreProvider;

        private Provider<SyncEventLocalStore> provideSyncEventLocalStoreProvider;

        private Provider<ConnectionManager> cmProvider;

        private Provider<SyncRepository> syncRepositoryProvider;

        private Provider<OrganisationService> provideOrganisationServiceProvider;

        private Provider<OrganizationLocalStore> provideOrganizationLocalStoreProvider;

        private Provider<OrganisationRepository> organisationRepositoryProvider;

        private Provider<FirePersonService> provideAccountDisableServiceProvider;

        private Provider<UpdateProfileService> updateProfileServiceProvider;

        private Provider<AccountDisableRepository> provideAccountDisableRepositoryProvider;

        private Provider<ServiceDeskRepository> serviceDeskRepositoryProvider;

        private Provider<ImageProvider> provideImageProvider;

        private Provider<UrlProvider> urlProvider;

        private Provider<PublicImageCache> publicImageCacheProvider;

        private Provider<AvatarLoader> avatarLoaderProvider;

        private Provider<ZenvirenLoginflowService> provideLoginflowServiceProvider;

        private Provider<KnowledgeService> provideKnowledgeServiceProvider;

        private Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider;

        /**
         * These are kept beside the providers because many accessors call the parent components or
         * the module directly instead of going through a provider.
         */
        private final AppComponent appComponent;

        private final UserModule userModule;

        private final DomainComponent domainComponent;

        private final Integer userId;

        private final Injector injector;

        private UserComponentImpl(UserModule userModuleParam, AppComponent appComponentParam,
                DomainComponent domainComponentParam, Integer userIdParam, Injector injectorParam) {
            this.appComponent = appComponentParam;
            this.userId = userIdParam;
            this.injector = injectorParam;
            this.userModule = userModuleParam;
            this.domainComponent = domainComponentParam;
            // initialize runs last. The accessors below read the provider fields without null
            // checks, so none may be used before this call completes.
            initialize(userModuleParam, appComponentParam, domainComponentParam, userIdParam, injectorParam);
        }

        /**
         * Builds a new RestApiFactory on each call. It mixes user-level parts (the id, the
         * memoized cache controller and task calculator factory, a fresh task list calculator
         * factory) with app-wide objects taken straight from appComponent. Its HTTP client is
         * appComponent.okHttpClient(), not provideOkHttpClientProvider. Every REST use case below
         * calls this, so each use case owns its own RestApiFactory.
         */
        private RestApiFactory restApiFactory() {
            return new RestApiFactory(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.okHttpClient()), Preconditions.checkNotNullFromComponent(appComponent.urlProvider()), Preconditions.checkNotNullFromComponent(appComponent.serverCookieStore()), Preconditions.checkNotNullFromComponent(appComponent.jf()), Preconditions.checkNotNullFromComponent(appComponent.pm()), Preconditions.checkNotNullFromComponent(appComponent.updateUnreadCountBadgeUseCase()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()), taskListCalculatorFactory(), provideTaskCalculatorFabricProvider.get());
        }

        /**
         * The three session use cases share one constructor shape. Each call builds a fresh use
         * case, with fresh calculator factories and a fresh RestApiFactory; only sessionsApi calls
         * these helpers.
         */
        private GetPersonDetailApiUseCase getPersonDetailApiUseCase() {
            return new GetPersonDetailApiUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        private LogoutSessionApiUseCase logoutSessionApiUseCase() {
            return new LogoutSessionApiUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        private LogoutAllSessionsUseCase logoutAllSessionsUseCase() {
            return new LogoutAllSessionsUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        /**
         * Order matters here. Each assignment passes fields already set above, and a field read
         * before its own assignment would be passed as null. That mistake would surface only when
         * that factory first calls get(). DoubleCheck defers construction of every wrapped object
         * to its first get().
         */
        private void initialize(final UserModule userModuleParam,
                final AppComponent appComponentParam, final DomainComponent domainComponentParam,
                final Integer userIdParam, final Injector injectorParam) {
            // InstanceFactory throws NullPointerException on a null id. The builder has already
            // guaranteed that an id is present.
            this.userIdProvider = InstanceFactory.create(userIdParam);
            this.dispatchersProvider = new DispatchersProvider(appComponentParam);
            // The scope is built from the user id and the app dispatchers. DoubleCheck makes it
            // one scope per component.
            this.provideCoroutineScopeProvider = DoubleCheck.provider(UserModule_ProvideCoroutineScopeFactory.create(userModuleParam, userIdProvider, dispatchersProvider));
            this.appContextProvider = new AppContextProvider(appComponentParam);
            this.dirManagerTempProvider = new DirManagerTempProvider(appComponentParam);
            // One database per component, opened using the user id, app context and temp dir
            // manager. Both DAOs below are taken from this same instance.
            this.provideZenvirenDatabaseProvider = DoubleCheck.provider(UserModule_ProvideZenvirenDatabaseFactory.create(userModuleParam, userIdProvider, appContextProvider, dirManagerTempProvider));
            this.providePersonDaoProvider = DoubleCheck.provider(UserModule_ProvidePersonDaoFactory.create(userModuleParam, provideZenvirenDatabaseProvider));
            this.provideProjectDaoProvider = DoubleCheck.provider(UserModule_ProvideProjectDaoFactory.create(userModuleParam, provideZenvirenDatabaseProvider));
            this.acProvider = new AcProvider(appComponentParam);
            this.fileHelperProvider = new FileHelperProvider(appComponentParam);
            // The dir manager needs the user id plus app-level helpers. It is memoized so that the
            // cache controller and dirManager() share one instance.
            this.provideDirManagerProvider = DoubleCheck.provider(UserModule_ProvideDirManagerFactory.create(userModuleParam, userIdProvider, dirManagerTempProvider, acProvider, fileHelperProvider));
            this.pmProvider = new PmProvider(appComponentParam);
            this.notificationManagerProvider = new NotificationManagerProvider(appComponentParam);
            this.updateUnreadCountBadgeUseCaseProvider = new UpdateUnreadCountBadgeUseCaseProvider(appComponentParam);
            this.broadcasterProvider = new BroadcasterProvider(appComponentParam);
            // Not memoized: each get() on this provider builds a new ClearCacheUseCase over the
            // shared database.
            this.clearCacheUseCaseProvider = ClearCacheUseCase_Factory.create(userIdProvider, dirManagerTempProvider, acProvider, provideZenvirenDatabaseProvider);
            // The cache controller must come after all thirteen of its inputs: the DAOs, dir
            // manager, scope and clear-cache provider among them. Most local stores and
            // repositories below are built over it.
            this.cacheControllerProvider = DoubleCheck.provider(CacheController_Factory.create(userIdProvider, providePersonDaoProvider, provideProjectDaoProvider, provideDirManagerProvider, dirManagerTempProvider, pmProvider, acProvider, notificationManagerProvider, updateUnreadCountBadgeUseCaseProvider, broadcasterProvider, provideCoroutineScopeProvider, dispatchersProvider, clearCacheUseCaseProvider));
            // The base URL comes from the domain component and is read at each get(). Retrofit and
            // SyncService therefore see whatever the domain component returns when each is first
            // built.
            this.baseUrlProvider = new BaseUrlProvider(domainComponentParam);
            this.serverCookieStoreProvider = new ServerCookieStoreProvider(appComponentParam);
            this.provideOkHttpClientProvider = DoubleCheck.provider(UserModule_ProvideOkHttpClientFactory.create(userModuleParam, userIdProvider, acProvider, serverCookieStoreProvider));
            // Retrofit is memoized after its first use, so its base URL and client are fixed at
            // that moment for this component.
            this.provideRetrofitProvider = DoubleCheck.provider(UserModule_ProvideRetrofitFactory.create(userModuleParam, baseUrlProvider, provideOkHttpClientProvider));
            // Wraps the id in a UserIdProvider object, distinct from userIdProvider, which is the
            // Dagger Provider of the Integer. The stores, request builder and sync repository take
            // this one.
            this.provideUserIdProvider = DoubleCheck.provider(UserModule_ProvideUserIdProviderFactory.create(userModuleParam, userIdProvider));
            this.providePersonProjectStampStoreProvider = DoubleCheck.provider(UserModule_ProvidePersonProjectStampStoreFactory.create(userModuleParam, provideUserIdProvider, acProvider));
            // These four local stores differ only in their module method. Each is a singleton
            // built over the shared cache controller.
            this.provideCatalogLocalStoreProvider = DoubleCheck.provider(UserModule_ProvideCatalogLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            this.provideProjectFormLocalStoreProvider = DoubleCheck.provider(UserModule_ProvideProjectFormLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            this.provideProfileLocalStoreProvider = DoubleCheck.provider(UserModule_ProvideProfileLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            this.providePersonLocalStoreProvider = DoubleCheck.provider(UserModule_ProvidePersonLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            this.appStateInteractorProvider = new AppStateInteractorProvider(appComponentParam);
            // A single response storer, built over the account controller, the user id, five local
            // stores and the app state interactor. Every Retrofit service below is created with
            // this one instance.
            this.serverResponseStorerProvider = DoubleCheck.provider(ServerResponseStorer_Factory.create(acProvider, provideUserIdProvider, providePersonProjectStampStoreProvider, provideCatalogLocalStoreProvider, provideProjectFormLocalStoreProvider, provideProfileLocalStoreProvider, providePersonLocalStoreProvider, appStateInteractorProvider));
            this.clientPrefsProvider = new ClientPrefsProvider(appComponentParam);
            // Has no inputs. It is memoized so that one counter is shared by the request builder
            // and the sync repository.
            this.requestIdCounterProvider = DoubleCheck.provider(RequestIdCounter_Factory.create());
            this.systemInfoProvider = new SystemInfoProvider(appComponentParam);
            // Built from the app client prefs, the user id, the shared request counter, system
            // info and three local stores. Every service below receives this same builder.
            this.requestBuilderProvider = DoubleCheck.provider(RequestBuilder_Factory.create(clientPrefsProvider, provideUserIdProvider, requestIdCounterProvider, systemInfoProvider, provideProjectFormLocalStoreProvider, providePersonLocalStoreProvider, providePersonProjectStampStoreProvider));
            // Each service is built by the module from the same triple: the shared Retrofit,
            // response storer and request builder. The catalog, forms, organisation,
            // account-disable, update-profile, loginflow and knowledge services all follow this
            // pattern.
            this.provideCatalogServiceProvider = DoubleCheck.provider(UserModule_ProvideCatalogServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
            this.provideCatalogsRepositoryProvider = DoubleCheck.provider(UserModule_ProvideCatalogsRepositoryFactory.create(userModuleParam, cacheControllerProvider, provideCatalogServiceProvider));
            this.provideFormsServiceProvider = DoubleCheck.provider(UserModule_ProvideFormsServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
            this.formRepositoryProvider = DoubleCheck.provider(FormRepository_Factory.create(provideFormsServiceProvider));
            // A second HTTP client, separate from the one feeding Retrofit. It is used only by
            // SyncService below.
            this.provideSyncHttpClientProvider = DoubleCheck.provider(UserModule_ProvideSyncHttpClientFactory.create(userModuleParam, userIdProvider, acProvider, serverCookieStoreProvider));
            // SyncService is not built from the shared Retrofit. It receives the base URL provider
            // and the sync client directly, along with the same response storer and request
            // builder.
            this.provideSyncServiceProvider = DoubleCheck.provider(UserModule_ProvideSyncServiceFactory.create(userModuleParam, serverResponseStorerProvider, requestBuilderProvider, baseUrlProvider, provideSyncHttpClientProvider));
            // Memoized, so every accessor calling provideTaskCalculatorFabricProvider.get()
            // receives this same task calculator factory.
            this.provideTaskCalculatorFabricProvider = DoubleCheck.provider(UserModule_ProvideTaskCalculatorFabricFactory.create(userModuleParam, provideUserIdProvider, cacheControllerProvider, acProvider));
            this.cdHolderProvider = new CdHolderProvider(appComponentParam);
            // Each get() builds a new factory over the holder that appComponent.cdHolder() returns
            // at that time.
            this.formDataCalculatorFactoryProvider = FormDataCalculatorFactory_Factory.create(cdHolderProvider);
            // Each get() builds a new TaskListCalculatorFactory, which pulls a fresh
            // FormDataCalculatorFactory from the provider above. The cache controller and task
            // calculator factory stay shared.
            this.taskListCalculatorFactoryProvider = TaskListCalculatorFactory_Factory.create(userIdProvider, cacheControllerProvider, formDataCalculatorFactoryProvider, provideTaskCalculatorFabricProvider);
            this.provideTaskLocalStoreProvider = DoubleCheck.provider(UserModule_ProvideTaskLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            this.providePushNoteLocalStoreProvider = DoubleCheck.provider(UserModule_ProvidePushNoteLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            this.provideFavoritesLocalStoreProvider = DoubleCheck.provider(UserModule_ProvideFavoritesLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            // The push token store belongs to the app component; only the delegate provider is
            // created here.
            this.pushTokenStoreProvider = new PushTokenStoreProvider(appComponentParam);
            // Built from UserIdProvider and the account controller, like the person-project stamp
            // store.
            this.provideServiceDeskKeyStoreProvider = DoubleCheck.provider(UserModule_ProvideServiceDeskKeyStoreFactory.create(userModuleParam, provideUserIdProvider, acProvider));
            this.provideSyncEventLocalStoreProvider = DoubleCheck.provider(UserModule_ProvideSyncEventLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            this.cmProvider = new CmProvider(appComponentParam);
            // The sync repository takes eighteen providers, the widest set in this graph. All
            // eighteen must be assigned above this line.
            this.syncRepositoryProvider = DoubleCheck.provider(SyncRepository_Factory.create(provideSyncServiceProvider, provideUserIdProvider, systemInfoProvider, provideTaskCalculatorFabricProvider, taskListCalculatorFactoryProvider, provideProjectFormLocalStoreProvider, provideTaskLocalStoreProvider, provideProfileLocalStoreProvider, provideCatalogLocalStoreProvider, providePushNoteLocalStoreProvider, provideFavoritesLocalStoreProvider, pushTokenStoreProvider, provideServiceDeskKeyStoreProvider, provideSyncEventLocalStoreProvider, requestIdCounterProvider, acProvider, cmProvider, broadcasterProvider));
            this.provideOrganisationServiceProvider = DoubleCheck.provider(UserModule_ProvideOrganisationServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
            this.provideOrganizationLocalStoreProvider = DoubleCheck.provider(UserModule_ProvideOrganizationLocalStoreFactory.create(userModuleParam, cacheControllerProvider));
            // Combines the organisation service with the person and organization local stores.
            this.organisationRepositoryProvider = DoubleCheck.provider(OrganisationRepository_Factory.create(provideOrganisationServiceProvider, providePersonLocalStoreProvider, provideOrganizationLocalStoreProvider));
            this.provideAccountDisableServiceProvider = DoubleCheck.provider(UserModule_ProvideAccountDisableServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
            this.updateProfileServiceProvider = DoubleCheck.provider(UserModule_UpdateProfileServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
            // Uses the raw user id provider together with two services (account-disable and
            // update-profile) and the person store.
            this.provideAccountDisableRepositoryProvider = DoubleCheck.provider(UserModule_ProvideAccountDisableRepositoryFactory.create(userModuleParam, userIdProvider, provideAccountDisableServiceProvider, updateProfileServiceProvider, providePersonLocalStoreProvider));
            // Needs only the user id and the account controller, so it is not built over the cache
            // controller.
            this.serviceDeskRepositoryProvider = DoubleCheck.provider(ServiceDeskRepository_Factory.create(userIdProvider, acProvider));
            this.provideImageProvider = DoubleCheck.provider(UserModule_ProvideImageProviderFactory.create(userModuleParam, userIdProvider, acProvider));
            this.urlProvider = new UrlProviderProvider(appComponentParam);
            this.publicImageCacheProvider = new PublicImageCacheProvider(appComponentParam);
            // Avatar loading draws on user-level parts (the cache controller and image provider)
            // and app-wide ones (the URL provider and the public image cache).
            this.avatarLoaderProvider = DoubleCheck.provider(AvatarLoader_Factory.create(userIdProvider, cacheControllerProvider, provideImageProvider, acProvider, urlProvider, publicImageCacheProvider));
            this.provideLoginflowServiceProvider = DoubleCheck.provider(UserModule_ProvideLoginflowServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
            this.provideKnowledgeServiceProvider = DoubleCheck.provider(UserModule_ProvideKnowledgeServiceFactory.create(userModuleParam, provideRetrofitProvider, serverResponseStorerProvider, requestBuilderProvider));
            // This repository is the shared dependency of all four knowledge-base feature
            // factories below.
            this.knowledgeBaseRepositoryProvider = DoubleCheck.provider(KnowledgeBaseRepository_Factory.create(provideKnowledgeServiceProvider, providePersonLocalStoreProvider, provideProfileLocalStoreProvider, userIdProvider));
        }

        /**
         * Accessors that return a memoized provider's get() hand back the same instance on every
         * call for this component; the first call creates it.
         */
        @Override
        public CoroutineScope coroutineScope() {
            return provideCoroutineScopeProvider.get();
        }

        @Override
        public ZenvirenDatabase dataBase() {
            return provideZenvirenDatabaseProvider.get();
        }

        @Override
        public CatalogRepository catalogsRepository() {
            return provideCatalogsRepositoryProvider.get();
        }

        @Override
        public FormRepository formsRepository() {
            return formRepositoryProvider.get();
        }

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
        public ZenvirenFormsService formsService() {
            return provideFormsServiceProvider.get();
        }

        @Override
        public CacheController cc() {
            return cacheControllerProvider.get();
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
         * Passed straight through from the app component. checkNotNullFromComponent throws
         * NullPointerException if the app component returns null.
         */
        @Override
        public ContentResolver contentResolver() {
            return Preconditions.checkNotNullFromComponent(appComponent.contentResolver());
        }

        /**
         * A new WorkflowCalculator on each call, though all three of its inputs are the shared
         * singletons.
         */
        @Override
        public WorkflowCalculator workflowCalculator() {
            return new WorkflowCalculator(provideUserIdProvider.get(), provideProjectFormLocalStoreProvider.get(), provideProfileLocalStoreProvider.get());
        }

        @Override
        public CalendarInteractor calendarInteractor() {
            // Each call builds a fresh GetCalendarUseCase and TaskListCalculatorFactory through
            // the accessors below.
            return new CalendarInteractor(cacheControllerProvider.get(), getCalendarUseCase(), taskListCalculatorFactory(), provideTaskCalculatorFabricProvider.get());
        }

        @Override
        public SyncApi syncApi() {
            // A fresh SyncApi on each call. Like restApiFactory it uses the app-level HTTP client,
            // and it also takes the app connection manager. syncUseCase() calls this, so each
            // SyncUseCase owns its own SyncApi.
            return new SyncApi(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.okHttpClient()), Preconditions.checkNotNullFromComponent(appComponent.urlProvider()), Preconditions.checkNotNullFromComponent(appComponent.serverCookieStore()), Preconditions.checkNotNullFromComponent(appComponent.cm()), Preconditions.checkNotNullFromComponent(appComponent.jf()), Preconditions.checkNotNullFromComponent(appComponent.pm()), Preconditions.checkNotNullFromComponent(appComponent.updateUnreadCountBadgeUseCase()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()), taskListCalculatorFactory(), provideTaskCalculatorFabricProvider.get());
        }

        /**
         * Each call creates a new use case with its own RestApiFactory, FormDataCalculatorFactory
         * and TaskListCalculatorFactory. Only the cache controller, the task calculator factory
         * and the app-level objects are shared.
         */
        @Override
        public GetFormInfoByCodeUseCase getFormInfoByCodeUseCase() {
            return new GetFormInfoByCodeUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public GetTaskListUseCase getTaskListUseCase() {
            // This accessor has the same shape as the one above, but the constructor takes
            // restApiFactory before the calculator factories. Arguments must follow each
            // constructor's own order.
            return new GetTaskListUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), restApiFactory(), formDataCalculatorFactory(), taskListCalculatorFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public JoinProjectByCodeUseCase joinProjectByCodeUseCase() {
            return new JoinProjectByCodeUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public ActivateQrCodeApiUseCase activateQrCodeApiUseCase() {
            return new ActivateQrCodeApiUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public GetProjectSuggestionsApiUseCase getProjectSuggestionsApiUseCase() {
            return new GetProjectSuggestionsApiUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), restApiFactory(), formDataCalculatorFactory(), taskListCalculatorFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public GetAnnouncementsApiUseCase getAnnouncementsApiUseCase() {
            return new GetAnnouncementsApiUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), restApiFactory(), formDataCalculatorFactory(), taskListCalculatorFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public GetCalendarUseCase getCalendarUseCase() {
            return new GetCalendarUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), formDataCalculatorFactory(), taskListCalculatorFactory(), restApiFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public SessionsApi sessionsApi() {
            // Builds all three session use cases up front, so one SessionsApi creates three
            // RestApiFactory instances.
            return new SessionsApi(userId, getPersonDetailApiUseCase(), logoutSessionApiUseCase(), logoutAllSessionsUseCase(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()));
        }

        @Override
        public CloudMessageHandler cloudMessageHandler() {
            // Each handler gets a new SyncUseCase, and with it a new SyncApi. The avatar loader,
            // cache controller and service desk repository are the shared singletons.
            return new CloudMessageHandler(userId, avatarLoaderProvider.get(), cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()), syncUseCase(), serviceDeskRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.pm()), Preconditions.checkNotNullFromComponent(appComponent.cm()), Preconditions.checkNotNullFromComponent(appComponent.urlProvider()), Preconditions.checkNotNullFromComponent(appComponent.jf()), Preconditions.checkNotNullFromComponent(appComponent.appContext()), Preconditions.checkNotNullFromComponent(appComponent.updateUnreadCountBadgeUseCase()), taskListCalculatorFactory(), provideTaskCalculatorFabricProvider.get());
        }

        @Override
        public FileCheckInteractor fileCheckInteractor() {
            return new FileCheckInteractor(Preconditions.checkNotNullFromComponent(appComponent.jf()), provideDirManagerProvider.get(), cacheControllerProvider.get());
        }

        @Override
        public FindAccountWithTaskUseCase findAccountWithTaskUseCase() {
            // The only accessor that passes on the builder's injector. It also builds a fresh
            // FileCheckInteractor for each call.
            return new FindAccountWithTaskUseCase(userId, Preconditions.checkNotNullFromComponent(appComponent.dirManagerTemp()), Preconditions.checkNotNullFromComponent(appComponent.ac()), injector, fileCheckInteractor());
        }

        @Override
        public FormEditorFactory formEditorFactory() {
            // Mixes singletons (catalog repository, forms service, form repository, cache
            // controller and task calculator factory) with a new FormDataCalculatorFactory per
            // call.
            return new FormEditorFactory(userId, provideCatalogsRepositoryProvider.get(), provideFormsServiceProvider.get(), formRepositoryProvider.get(), cacheControllerProvider.get(), formDataCalculatorFactory(), provideTaskCalculatorFabricProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.assetManager()));
        }

        @Override
        public FormDataCalculatorFactory formDataCalculatorFactory() {
            // Reads cdHolder from the app component directly rather than through cdHolderProvider.
            // Each call builds a new factory, and the other accessors call this method, so they
            // never share a FormDataCalculatorFactory.
            return new FormDataCalculatorFactory(Preconditions.checkNotNullFromComponent(appComponent.cdHolder()));
        }

        @Override
        public TaskListCalculatorFactory taskListCalculatorFactory() {
            // Each call builds a new factory, including a new FormDataCalculatorFactory. For
            // example, getTaskListUseCase() ends up with two of these (one passed directly, one
            // inside its RestApiFactory) and three FormDataCalculatorFactory instances.
            return new TaskListCalculatorFactory(userId, cacheControllerProvider.get(), formDataCalculatorFactory(), provideTaskCalculatorFabricProvider.get());
        }

        @Override
        public TaskListInteractorFactory taskListInteractorFactory() {
            // Calls syncInteractor(), which calls syncUseCase(), which calls syncApi(). Each
            // factory therefore gets its own chain of those three objects.
            return new TaskListInteractorFactory(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.pm()), serviceDeskRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), taskListCalculatorFactory(), syncInteractor(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public TaskListPresenterFactory taskListPresenterFactory() {
            // Shares the singletons (cache controller, task calculator factory, image provider,
            // avatar loader and sync repository). A fresh task list calculator factory and a fresh
            // sync interactor chain are built per call.
            return new TaskListPresenterFactory(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), taskListCalculatorFactory(), provideTaskCalculatorFabricProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.urlProvider()), Preconditions.checkNotNullFromComponent(appComponent.pm()), provideImageProvider.get(), avatarLoaderProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.cm()), Preconditions.checkNotNullFromComponent(appComponent.audioPlayer()), syncRepositoryProvider.get(), syncInteractor(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public SyncUseCase syncUseCase() {
            // Each SyncUseCase receives both sync paths, a new SyncApi and the shared
            // SyncRepository, plus the app scheduler provider.
            return new SyncUseCase(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()), syncApi(), syncRepositoryProvider.get(), formDataCalculatorFactory(), taskListCalculatorFactory(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()), Preconditions.checkNotNullFromComponent(appComponent.getSchedulerProvider()));
        }

        @Override
        public TaskCalculatorFactory taskCalculatorFactory() {
            // Returns the memoized factory, the same one passed to the calculators and use cases
            // above.
            return provideTaskCalculatorFabricProvider.get();
        }

        @Override
        public SyncInteractor syncInteractor() {
            // Creates a new SyncUseCase for each interactor. Calls nest from syncInteractor to
            // syncUseCase to syncApi, and each level constructs its object afresh.
            return new SyncInteractor(userId, cacheControllerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.ac()), syncUseCase(), Preconditions.checkNotNullFromComponent(appComponent.broadcaster()));
        }

        @Override
        public UserFlowPresenter.Factory getLogoutPresenterFactory() {
            // Needs only the user id and the app state interactor, so it uses none of the
            // user-level singletons.
            return new UserFlowPresenter.Factory(userId, Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor()));
        }

        @Override
        public LoginflowRepository getLoginflowRepository() {
            // The login repository gets the user's memoized loginflow service, but the push token
            // store is taken straight from the app component.
            return new LoginflowRepository(Preconditions.checkNotNullFromComponent(appComponent.ac()), provideLoginflowServiceProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.systemInfo()), Preconditions.checkNotNullFromComponent(appComponent.pushTokenStore()));
        }

        @Override
        public OneSyncLoopUseCase.SyncV1UseCase getSyncV1UseCase() {
            // V1 wraps a new SyncUseCase and V2 wraps the shared SyncRepository; both are given
            // the app dispatchers.
            return new OneSyncLoopUseCase.SyncV1UseCase(syncUseCase(), Preconditions.checkNotNullFromComponent(appComponent.dispatchers()));
        }

        @Override
        public OneSyncLoopUseCase.SyncV2UseCase getSyncV2UseCase() {
            return new OneSyncLoopUseCase.SyncV2UseCase(syncRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.dispatchers()));
        }

        @Override
        public TopicFeatureFactory topicFeatureFactory() {
            // The store factory is requested from UserModule on each call and not cached in this
            // class. The topic and article factories also take the domain base URL and the app
            // share manager. The search and structure factories take only the store factory and
            // the repository.
            return new TopicFeatureFactory(UserModule_ProvideStoreFactoryFactory.provideStoreFactory(userModule), knowledgeBaseRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(domainComponent.baseUrl()), Preconditions.checkNotNullFromComponent(appComponent.shareManager()));
        }

        @Override
        public ArticleFeatureFactory articleFeatureFactory() {
            return new ArticleFeatureFactory(UserModule_ProvideStoreFactoryFactory.provideStoreFactory(userModule), knowledgeBaseRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(domainComponent.baseUrl()), Preconditions.checkNotNullFromComponent(appComponent.shareManager()));
        }

        @Override
        public SearchFeatureFactory searchKbFeatureFactory() {
            return new SearchFeatureFactory(UserModule_ProvideStoreFactoryFactory.provideStoreFactory(userModule), knowledgeBaseRepositoryProvider.get());
        }

        @Override
        public StructureFeatureFactory structureFeatureFactory() {
            return new StructureFeatureFactory(UserModule_ProvideStoreFactoryFactory.provideStoreFactory(userModule), knowledgeBaseRepositoryProvider.get());
        }

        /**
         * Defers the parent lookup to get(), so initialize can wire providers without calling the
         * app component. Every get() asks the app component again, and any caching is up to the
         * app component. The other parent-backed provider classes below follow the same pattern.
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
         * Used only by the database factory, so the context is read when the database is first
         * built.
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
         * Given to the database, dir manager, clear-cache and cache controller factories. Each of
         * them asks the app component for the temp dir manager through this provider.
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
         * The account controller is the most widely wired parent object here. The HTTP clients,
         * the stores built from the user id, the cache controller, the repositories and the avatar
         * loader all take this provider.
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

        /**
         * Only the dir manager factory uses this provider.
         */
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

        /**
         * Fed only to the cache controller. Accessors call appComponent.pm() directly instead.
         */
        private static final class PmProvider implements Provider<PreferencesManager> {
            private final AppComponent appComponent;

            PmProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public PreferencesManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.pm());
            }
        }

        /**
         * Fed only to the cache controller.
         */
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

        /**
         * Fed only to the cache controller. The REST accessors fetch the badge use case from the
         * app component themselves.
         */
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
         * Fed to the cache controller and the sync repository. Accessors call
         * appComponent.broadcaster() directly.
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
         * The only delegate backed by the domain component rather than the app component. It
         * throws NullPointerException if the domain component returns a null base URL.
         */
        private static final class BaseUrlProvider implements Provider<String> {
            private final DomainComponent domainComponent;

            BaseUrlProvider(DomainComponent domainComponent) {
                this.domainComponent = domainComponent;
            }

            @Override
            public String get() {
                return Preconditions.checkNotNullFromComponent(domainComponent.baseUrl());
            }
        }

        /**
         * Given to both HTTP client factories, so the REST and sync clients for this user take
         * their cookie store from the same source.
         */
        private static final class ServerCookieStoreProvider implements Provider<ServerCookieStore> {
            private final AppComponent appComponent;

            ServerCookieStoreProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public ServerCookieStore get() {
                return Preconditions.checkNotNullFromComponent(appComponent.serverCookieStore());
            }
        }

        /**
         * Used only by the server response storer. Accessors call
         * appComponent.appStateInteractor() directly instead.
         */
        private static final class AppStateInteractorProvider implements Provider<AppStateInteractor> {
            private final AppComponent appComponent;

            AppStateInteractorProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AppStateInteractor get() {
                return Preconditions.checkNotNullFromComponent(appComponent.appStateInteractor());
            }
        }

        /**
         * Feeds only the request builder.
         */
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
         * Read by the request builder and the sync repository. Accessors call
         * appComponent.systemInfo() directly.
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
         * Lets the unscoped form data calculator factory provider fetch the holder each time it
         * builds a factory.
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
         * Fed only into the sync repository. getLoginflowRepository asks the app component
         * directly instead.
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
         * Used only by the sync repository in this graph. Accessors call appComponent.cm()
         * directly.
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
         * Used only by the avatar loader.
         */
        private static final class UrlProviderProvider implements Provider<UrlProvider> {
            private final AppComponent appComponent;

            UrlProviderProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public UrlProvider get() {
                return Preconditions.checkNotNullFromComponent(appComponent.urlProvider());
            }
        }

        /**
         * Also feeds only the avatar loader, which combines the app-wide public image cache with
         * the user's memoized image provider.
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
