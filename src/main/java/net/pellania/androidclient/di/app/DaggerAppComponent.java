/*
 * Builds and holds the application's Dagger object graph. The builder collects the application
 * Context and an InjectorImpl, creates new AppModule and NavigationModule instances, and hands all
 * four to AppComponentImpl. The component's constructor runs initialize, which wires one Provider
 * per binding in dependency order. Bindings wrapped in DoubleCheck yield one instance per
 * component; the others build a new object on every get. The accessor methods either read those
 * providers or call module methods and constructors directly, so some return shared singletons and
 * others return fresh objects each call.
 */
package net.pellania.androidclient.di.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.fasterxml.jackson.core.JsonFactory;
import com.github.terrakok.cicerone.Cicerone;
import com.github.terrakok.cicerone.NavigatorHolder;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenviren.audiocontroller.player.AudioPlayerController;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.io.File;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.AudioRecordControllerHolder;
import net.pellania.androidclient.AudioRecordControllerHolder_Factory;
import net.pellania.androidclient.CatalogDependencyCalculatorHolder;
import net.pellania.androidclient.CatalogDependencyCalculatorHolder_Factory;
import net.pellania.androidclient.cloud_message.CloudMessageHandler;
import net.pellania.androidclient.common.ShareManager;
import net.pellania.androidclient.common.ShareManager_Factory;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.core_features.logout.LogoutAllCommand;
import net.pellania.androidclient.core_features.logout.LogoutAllFeatureFactory;
import net.pellania.androidclient.core_features.logout.LogoutBus;
import net.pellania.androidclient.core_features.logout.LogoutBus_Factory;
import net.pellania.androidclient.core_features.logout.LogoutCommand;
import net.pellania.androidclient.core_features.logout.LogoutFeatureFactory;
import net.pellania.androidclient.core_features.splash.InitAppCommand;
import net.pellania.androidclient.core_features.splash.SplashFeatureFactory;
import net.pellania.androidclient.data.country_phone_code_data.CountryCodeProvider;
import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.Broadcaster_Factory;
import net.pellania.androidclient.helpers.PublicImageCache;
import net.pellania.androidclient.helpers.PublicImageCache_Factory;
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs;
import net.pellania.androidclient.network.syncV2.rep.ClientPrefs_Factory;
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.AccountController_Factory;
import net.pellania.androidclient.newdesign.account.DirManagerSimple;
import net.pellania.androidclient.newdesign.account.DirManagerSimple_Factory;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.newdesign.account.DirManagerTemp_Factory;
import net.pellania.androidclient.newdesign.account.FileHelper;
import net.pellania.androidclient.newdesign.account.FileHelper_Factory;
import net.pellania.androidclient.newdesign.settings.AppSettings;
import net.pellania.androidclient.newdesign.settings.AppSettings_Factory;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.AppStateInteractor;
import net.pellania.androidclient.service.AppStateInteractor_Factory;
import net.pellania.androidclient.service.AppStateObserver;
import net.pellania.androidclient.service.AppStateObserver_Factory;
import net.pellania.androidclient.service.AppStateStore;
import net.pellania.androidclient.service.AppStateStore_Factory;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.ConnectionManager_Factory;
import net.pellania.androidclient.service.GlobalToastUseCase;
import net.pellania.androidclient.service.GlobalToastUseCase_Factory;
import net.pellania.androidclient.service.NotificationManager;
import net.pellania.androidclient.service.NotificationManager_Factory;
import net.pellania.androidclient.service.RequestQueue;
import net.pellania.androidclient.service.RequestQueue_Factory;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.androidclient.service.cookies.CookieStore_Factory;
import net.pellania.androidclient.service.cookies.PersonCookieStore;
import net.pellania.androidclient.service.cookies.PersonCookieStore_Factory;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.activity.DeepLinkActivity_MembersInjector;
import net.pellania.androidclient.use_cases.CopyToClipboardUseCase;
import net.pellania.androidclient.use_cases.GetInboxUnreadCountUseCase;
import net.pellania.androidclient.use_cases.GetInboxUnreadCountUseCase_Factory;
import net.pellania.androidclient.use_cases.InitCacheInteractor;
import net.pellania.androidclient.use_cases.UnreadCountInteractor;
import net.pellania.androidclient.use_cases.UnreadCountInteractor_Factory;
import net.pellania.androidclient.use_cases.UpdateAndroidSecurityProviderUseCase;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase_Factory;
import net.pellania.androidclient.utils.ServiceDescIniter;
import net.pellania.androidclient.utils.ServiceDescIniter_Factory;
import net.pellania.androidclient.utils.ServiceDeskScreenFactory;
import net.pellania.androidclient.utils.ServiceDeskScreenFactory_Factory;
import net.pellania.common.cookie.DomainCookieStore;
import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.account.AccountStore;
import net.pellania.common.core.account.LogoutUseCaseFactory;
import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.common.dagger.ComponentDependencies;
import net.pellania.common.logiing.Logger;
import net.pellania.common.navigation.ZenvirenRouter;
import net.pellania.common.navigation.ZenvirenRouterImpl;
import net.pellania.loginflow.LoginFlowDependencies;
import net.pellania.view_compose.utils.NavigateCommand;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  // Each call returns a new Builder, and each built component owns its own DoubleCheck singletons,
  // so two components built this way would not share, for example, their AccountController or
  // OkHttpClient.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Holds the two externally supplied bindings until build; both are mandatory and neither has a
  // default.
  private static final class Builder implements AppComponent.Builder {
    private Context appContext;

    private InjectorImpl injector;

    @Override
    public Builder appContext(Context appContext) {
      // checkNotNull throws NullPointerException for a null argument, so a null Context fails here
      // at the setter rather than later in some provider.
      this.appContext = Preconditions.checkNotNull(appContext);
      return this;
    }

    @Override
    public Builder injector(InjectorImpl injector) {
      // Same null rejection as appContext; the stored InjectorImpl becomes both a direct field of
      // the component and an InstanceFactory-backed binding.
      this.injector = Preconditions.checkNotNull(injector);
      return this;
    }

    @Override
    public AppComponent build() {
      // A setter that was never called leaves its field null, and checkBuilderRequirement then
      // throws IllegalStateException naming the missing type, so both appContext and injector must
      // be set before build.
      Preconditions.checkBuilderRequirement(appContext, Context.class);
      Preconditions.checkBuilderRequirement(injector, InjectorImpl.class);
      // The modules are constructed here with no arguments, so callers cannot supply their own
      // AppModule or NavigationModule through this builder.
      return new AppComponentImpl(new AppModule(), new NavigationModule(), appContext, injector);
    }
  }

  // Implements every AppComponent accessor on top of the providers assigned in initialize. Because
  // the value in mapOfClassOfAndComponentDependencies is this instance, the component also serves
  // as LoginFlowDependencies.
  private static final class AppComponentImpl implements AppComponent {
    /**
     * The module and bound-instance fields let the accessors that bypass providers call module
     * methods or constructors directly, for example router(), dispatchers() and
     * countryCodeProvider().
     */
    private final NavigationModule navigationModule;

    private final InjectorImpl injector;

    private final AppModule appModule;

    private final Context appContext;

    /**
     * Self reference used as the value of the dependencies map handed to DeepLinkActivity.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Provider fields are assigned only inside initialize and never reassigned; reading one before
     * initialize has run would throw NullPointerException.
     */
    private Provider<SchedulerProvider> provideSchedulerProviderProdProvider;

    private Provider<Cicerone<ZenvirenRouterImpl>> provideCiceroneProvider;

    private Provider<Logger> loggerProvider;

    private Provider<Context> appContextProvider;

    private Provider<PreferencesManager> providePreferencesManagerProvider;

    private Provider<DomainCookieStore> provideDomainCookieStoreProvider;

    private Provider<AccountStore> provideAccountStoreProvider;

    private Provider<AccountController> accountControllerProvider;

    private Provider<CoroutineScope> provideCoroutinesScopeProvider;

    private Provider<AppDispatchers> provideAppDispatchersProvider;

    private Provider<LogoutBus> logoutBusProvider;

    private Provider<Resources> provideResourcesProvider;

    private Provider<AppStateObserver> appStateObserverProvider;

    private Provider<SystemInfo> provideSystemInfoProvider;

    private Provider<PersonCookieStore> personCookieStoreProvider;

    private Provider<CookieStore> cookieStoreProvider;

    private Provider<JsonFactory> provideJsonFactoryProvider;

    private Provider<OkHttpClient.Builder> provideOkHttpClientBuilderProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<NotificationManager> notificationManagerProvider;

    private Provider<InjectorImpl> injectorProvider;

    private Provider<GetInboxUnreadCountUseCase> getInboxUnreadCountUseCaseProvider;

    private Provider<UnreadCountInteractor> unreadCountInteractorProvider;

    private Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;

    private Provider<RequestQueue> requestQueueProvider;

    private Provider<ConnectionManager> connectionManagerProvider;

    private Provider<Broadcaster> broadcasterProvider;

    private Provider<GlobalToastUseCase> globalToastUseCaseProvider;

    private Provider<LogoutUseCaseFactory> provideLogoutUseCaseFactoryProvider;

    private Provider<ZenvirenRouter> provideRouterProvider;

    private Provider<FileHelper> fileHelperProvider;

    private Provider<File> provideCacheDirProvider;

    private Provider<File> provideFilesDirProvider;

    private Provider<File> provideExternalStorageDirectoryProvider;

    private Provider<DirManagerTemp> dirManagerTempProvider;

    private Provider<DirManagerSimple> dirManagerSimpleProvider;

    private Provider<ServiceDescIniter> serviceDescIniterProvider;

    private Provider<ServiceDeskScreenFactory> serviceDeskScreenFactoryProvider;

    private Provider<AppInteractor> provideAppInteractorProvider;

    private Provider<Converter.Factory> provideConverterFactoryProvider;

    private Provider<ExecutorFactory> provideExecutorFactoryProvider;

    private Provider<AssetManager> provideAssetManagerProvider;

    private Provider<PublicImageCache> publicImageCacheProvider;

    private Provider<ContentResolver> provideContentResolverProvider;

    private Provider<ClientPrefs> clientPrefsProvider;

    private Provider<PushTokenStore> providePushTokenStoreProvider;

    private Provider<AppSettings> appSettingsProvider;

    private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

    private Provider<AudioPlayerController> provideAudioPlayerControllerProvider;

    private Provider<AudioRecordControllerHolder> audioRecordControllerHolderProvider;

    private Provider<CatalogDependencyCalculatorHolder> catalogDependencyCalculatorHolderProvider;

    private Provider<ShareManager> shareManagerProvider;

    private Provider<AppStateStore> appStateStoreProvider;

    private Provider<AppStateInteractor> appStateInteractorProvider;

    private AppComponentImpl(AppModule appModuleParam,
        NavigationModule navigationModuleParam, Context appContextParam, InjectorImpl injectorParam) {
      this.navigationModule = navigationModuleParam;
      this.appModule = appModuleParam;
      this.injector = injectorParam;
      this.appContext = appContextParam;
      // initialize works only from the parameters, not the fields. Building the providers is cheap
      // because DoubleCheck providers defer creating their object until the first get.
      initialize(appModuleParam, navigationModuleParam, appContextParam, injectorParam);
    }

    /**
     * Builds a new command on each call. The AppInteractor and AccountController it receives are
     * the component singletons, while logoutUseCaseFactory() constructs a fresh
     * LogoutUseCaseFactory every time.
     */
    private InitAppCommand initAppCommand() {
      return new InitAppCommand(provideAppInteractorProvider.get(), logoutUseCaseFactory(), accountControllerProvider.get());
    }

    private LogoutCommand logoutCommand() {
      // router() calls the module method on each call, so this command gets whatever provideRouter
      // returns for the shared Cicerone and Logger singletons, not a value cached by the
      // component.
      return new LogoutCommand(logoutUseCaseFactory(), router(), provideAccountStoreProvider.get());
    }

    private LogoutAllCommand logoutAllCommand() {
      // Same split as initAppCommand: singleton AccountController and AppInteractor, plus a newly
      // built LogoutUseCaseFactory.
      return new LogoutAllCommand(accountControllerProvider.get(), logoutUseCaseFactory(), provideAppInteractorProvider.get());
    }

    private Map<Class<? extends ComponentDependencies>, ComponentDependencies> mapOfClassOfAndComponentDependencies(
        ) {
      // A new one-entry immutable map is built for every injection. Its only key is
      // LoginFlowDependencies.class, so a DeepLinkActivity looking up any other dependencies class
      // finds no entry in it.
      return ImmutableMap.<Class<? extends ComponentDependencies>, ComponentDependencies>of(LoginFlowDependencies.class, appComponentImpl);
    }

    private DeepLinkActivity injectDeepLinkActivity(DeepLinkActivity instance) {
      // Only the fillDeps member of the activity is set here; the activity instance is returned
      // unchanged otherwise.
      DeepLinkActivity_MembersInjector.injectFillDeps(instance, mapOfClassOfAndComponentDependencies());
      return instance;
    }

    /**
     * Order matters throughout: each create call captures the Provider objects passed to it, so
     * every provider must already be assigned before a later line passes it on. Moving
     * accountControllerProvider below provideAccountStoreProvider, for example, would hand a null
     * provider to the account store factory.
     */
    private void initialize(final AppModule appModuleParam,
        final NavigationModule navigationModuleParam, final Context appContextParam,
        final InjectorImpl injectorParam) {
      // DoubleCheck.provider memoizes the first get with synchronized double-checked locking, so
      // every later get returns the same object for the component's lifetime.
      this.provideSchedulerProviderProdProvider = DoubleCheck.provider(AppModule_ProvideSchedulerProviderProdFactory.create(appModuleParam));
      this.provideCiceroneProvider = DoubleCheck.provider(NavigationModule_ProvideCiceroneFactory.create(navigationModuleParam));
      this.loggerProvider = DoubleCheck.provider(AppModule_LoggerFactory.create(appModuleParam));
      // InstanceFactory wraps the Context passed to the builder, so every consumer receives that
      // same object rather than a newly created one.
      this.appContextProvider = InstanceFactory.create(appContextParam);
      this.providePreferencesManagerProvider = DoubleCheck.provider(AppModule_ProvidePreferencesManagerFactory.create(appModuleParam, appContextProvider));
      this.provideDomainCookieStoreProvider = DoubleCheck.provider(AppModule_ProvideDomainCookieStoreFactory.create(appModuleParam, providePreferencesManagerProvider));
      this.provideCacheDirProvider = DoubleCheck.provider(AppModule_ProvideCacheDirFactory.create(appModuleParam, appContextProvider));
      this.provideFilesDirProvider = DoubleCheck.provider(AppModule_ProvideFilesDirFactory.create(appModuleParam, appContextProvider));
      this.provideExternalStorageDirectoryProvider = DoubleCheck.provider(AppModule_ProvideExternalStorageDirectoryFactory.create(appModuleParam));
      this.dirManagerTempProvider = DoubleCheck.provider(DirManagerTemp_Factory.create(provideCacheDirProvider, provideFilesDirProvider, provideExternalStorageDirectoryProvider));
      this.fileHelperProvider = DoubleCheck.provider(FileHelper_Factory.create());
      this.provideJsonFactoryProvider = DoubleCheck.provider(AppModule_ProvideJsonFactoryFactory.create(appModuleParam));
      this.dirManagerSimpleProvider = DoubleCheck.provider(DirManagerSimple_Factory.create(fileHelperProvider, provideJsonFactoryProvider));
      this.broadcasterProvider = DoubleCheck.provider(Broadcaster_Factory.create(appContextProvider));
      // AccountController is the most widely shared singleton here: account store, cookie stores,
      // OkHttpClient, connection manager, unread-count chain, logout factory, app interactor and
      // app state providers all take this provider.
      this.accountControllerProvider = DoubleCheck.provider(AccountController_Factory.create(dirManagerTempProvider, providePreferencesManagerProvider, dirManagerSimpleProvider, broadcasterProvider));
      this.provideAccountStoreProvider = DoubleCheck.provider(AppModule_ProvideAccountStoreFactory.create(appModuleParam, accountControllerProvider));
      // Left unscoped, so every get calls the module again. The singleton coroutine scope on the
      // next line captures only the AppDispatchers obtained when it is first created.
      this.provideAppDispatchersProvider = AppModule_ProvideAppDispatchersFactory.create(appModuleParam);
      this.provideCoroutinesScopeProvider = DoubleCheck.provider(AppModule_ProvideCoroutinesScopeFactory.create(appModuleParam, provideAppDispatchersProvider));
      this.logoutBusProvider = DoubleCheck.provider(LogoutBus_Factory.create(provideCoroutinesScopeProvider));
      this.provideResourcesProvider = DoubleCheck.provider(AppModule_ProvideResourcesFactory.create(appModuleParam, appContextProvider));
      this.appStateObserverProvider = DoubleCheck.provider(AppStateObserver_Factory.create());
      this.provideSystemInfoProvider = DoubleCheck.provider(AppModule_ProvideSystemInfoFactory.create(appModuleParam, appContextProvider, provideResourcesProvider, appStateObserverProvider));
      this.personCookieStoreProvider = DoubleCheck.provider(PersonCookieStore_Factory.create(accountControllerProvider));
      this.cookieStoreProvider = DoubleCheck.provider(CookieStore_Factory.create(personCookieStoreProvider, provideDomainCookieStoreProvider));
      // The builder binding is unscoped. Only the OkHttpClient singleton consumes it through this
      // provider, so at most one builder from here goes into that client; okHttpBuilder() builds
      // another builder independently.
      this.provideOkHttpClientBuilderProvider = AppModule_ProvideOkHttpClientBuilderFactory.create(appModuleParam);
      this.provideOkHttpClientProvider = DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(appModuleParam, provideOkHttpClientBuilderProvider, accountControllerProvider));
      this.notificationManagerProvider = DoubleCheck.provider(NotificationManager_Factory.create(appContextProvider));
      this.injectorProvider = InstanceFactory.create(injectorParam);
      // The next four bindings are unscoped, so each get builds a new chain:
      // GetInboxUnreadCountUseCase feeds UnreadCountInteractor, which feeds
      // UpdateUnreadCountBadgeUseCase, which feeds RequestQueue.
      this.getInboxUnreadCountUseCaseProvider = GetInboxUnreadCountUseCase_Factory.create(accountControllerProvider, injectorProvider);
      this.unreadCountInteractorProvider = UnreadCountInteractor_Factory.create(accountControllerProvider, getInboxUnreadCountUseCaseProvider);
      this.updateUnreadCountBadgeUseCaseProvider = UpdateUnreadCountBadgeUseCase_Factory.create(notificationManagerProvider, unreadCountInteractorProvider);
      this.requestQueueProvider = RequestQueue_Factory.create(provideOkHttpClientProvider, accountControllerProvider, broadcasterProvider, provideJsonFactoryProvider, providePreferencesManagerProvider, updateUnreadCountBadgeUseCaseProvider, cookieStoreProvider);
      // ConnectionManager is a singleton built on an unscoped RequestQueue, so it receives exactly
      // one RequestQueue, created when the ConnectionManager itself is first requested.
      this.connectionManagerProvider = DoubleCheck.provider(ConnectionManager_Factory.create(accountControllerProvider, dirManagerTempProvider, providePreferencesManagerProvider, logoutBusProvider, provideSystemInfoProvider, broadcasterProvider, cookieStoreProvider, requestQueueProvider));
      this.globalToastUseCaseProvider = DoubleCheck.provider(GlobalToastUseCase_Factory.create(appContextProvider));
      // Unscoped: every consumer asking this provider gets its own LogoutUseCaseFactory, built
      // from the singleton connection, account, preference, directory, notification, broadcaster,
      // toast and cookie objects plus the bound injector.
      this.provideLogoutUseCaseFactoryProvider = AppModule_ProvideLogoutUseCaseFactoryFactory.create(appModuleParam, connectionManagerProvider, accountControllerProvider, providePreferencesManagerProvider, dirManagerTempProvider, notificationManagerProvider, broadcasterProvider, injectorProvider, provideAppDispatchersProvider, globalToastUseCaseProvider, cookieStoreProvider);
      // Unscoped router binding over the singleton Cicerone and Logger; the router() accessor
      // computes the same thing without going through this provider.
      this.provideRouterProvider = NavigationModule_ProvideRouterFactory.create(navigationModuleParam, provideCiceroneProvider, loggerProvider);
      this.serviceDescIniterProvider = ServiceDescIniter_Factory.create(appContextProvider, accountControllerProvider);
      this.serviceDeskScreenFactoryProvider = ServiceDeskScreenFactory_Factory.create(accountControllerProvider, broadcasterProvider);
      // AppInteractor is a singleton. When it is first created, each unscoped dependency it
      // receives (logout factory, router, service desk initializer and screen factory) is produced
      // once, from that single get of AppInteractor.
      this.provideAppInteractorProvider = DoubleCheck.provider(AppModule_ProvideAppInteractorFactory.create(appModuleParam, accountControllerProvider, provideCoroutinesScopeProvider, provideLogoutUseCaseFactoryProvider, provideRouterProvider, logoutBusProvider, injectorProvider, serviceDescIniterProvider, serviceDeskScreenFactoryProvider));
      this.provideConverterFactoryProvider = DoubleCheck.provider(AppModule_ProvideConverterFactoryFactory.create(appModuleParam));
      // ExecutorFactory is a singleton, but like the coroutine scope it captures whichever
      // AppDispatchers the unscoped provider returns at that moment.
      this.provideExecutorFactoryProvider = DoubleCheck.provider(AppModule_ProvideExecutorFactoryFactory.create(appModuleParam, loggerProvider, provideAppDispatchersProvider));
      this.provideAssetManagerProvider = DoubleCheck.provider(AppModule_ProvideAssetManagerFactory.create(appModuleParam, appContextProvider));
      // The public image cache reuses the singleton OkHttpClient, so it shares that client's
      // configuration, including whatever AccountController contributed.
      this.publicImageCacheProvider = DoubleCheck.provider(PublicImageCache_Factory.create(appContextProvider, provideOkHttpClientProvider));
      this.provideContentResolverProvider = DoubleCheck.provider(AppModule_ProvideContentResolverFactory.create(appModuleParam, appContextProvider));
      this.clientPrefsProvider = DoubleCheck.provider(ClientPrefs_Factory.create());
      this.providePushTokenStoreProvider = DoubleCheck.provider(AppModule_ProvidePushTokenStoreFactory.create(appModuleParam, providePreferencesManagerProvider));
      this.appSettingsProvider = DoubleCheck.provider(AppSettings_Factory.create(appContextProvider));
      this.provideFirebaseAnalyticsProvider = DoubleCheck.provider(AppModule_ProvideFirebaseAnalyticsFactory.create(appModuleParam, appContextProvider));
      this.provideAudioPlayerControllerProvider = DoubleCheck.provider(AppModule_ProvideAudioPlayerControllerFactory.create(appModuleParam));
      // The audio record holder receives the same singleton cache directory as DirManagerTemp.
      this.audioRecordControllerHolderProvider = DoubleCheck.provider(AudioRecordControllerHolder_Factory.create(provideCacheDirProvider));
      this.catalogDependencyCalculatorHolderProvider = DoubleCheck.provider(CatalogDependencyCalculatorHolder_Factory.create());
      this.shareManagerProvider = DoubleCheck.provider(ShareManager_Factory.create(provideAppDispatchersProvider));
      this.appStateStoreProvider = DoubleCheck.provider(AppStateStore_Factory.create(providePreferencesManagerProvider, accountControllerProvider));
      // Like AppInteractor, this singleton receives one LogoutUseCaseFactory produced at its first
      // creation, together with the shared scope and app state store.
      this.appStateInteractorProvider = DoubleCheck.provider(AppStateInteractor_Factory.create(accountControllerProvider, appStateStoreProvider, provideCoroutinesScopeProvider, provideLogoutUseCaseFactoryProvider, injectorProvider));
    }

    @Override
    public SchedulerProvider getSchedulerProvider() {
      // Returns the memoized SchedulerProvider from AppModule; repeated calls give the same
      // instance.
      return provideSchedulerProviderProdProvider.get();
    }

    @Override
    public ZenvirenRouter router() {
      // Calls the module directly instead of reading provideRouterProvider, so each call invokes
      // provideRouter again. Only the Cicerone and Logger arguments are guaranteed to be shared
      // instances.
      return NavigationModule_ProvideRouterFactory.provideRouter(navigationModule, provideCiceroneProvider.get(), loggerProvider.get());
    }

    @Override
    public StoreFactory storeFactory() {
      // No provider backs StoreFactory; each call, and each feature factory below, invokes the
      // module method again.
      return AppModule_ProvideStoreFactoryFactory.provideStoreFactory(appModule);
    }

    @Override
    public OkHttpClient.Builder okHttpBuilder() {
      // Each call invokes the module for a builder, independent of the one used inside the
      // singleton OkHttpClient, so configuring it does not change okHttpClient().
      return AppModule_ProvideOkHttpClientBuilderFactory.provideOkHttpClientBuilder(appModule);
    }

    @Override
    public DomainCookieStore domainCookieStore() {
      return provideDomainCookieStoreProvider.get();
    }

    @Override
    public AccountStore accountStore() {
      // The account store is built once from the singleton AccountController, so it and ac() refer
      // to the same account state.
      return provideAccountStoreProvider.get();
    }

    @Override
    public LogoutUseCaseFactory logoutUseCaseFactory() {
      // Resolves the same dependencies as provideLogoutUseCaseFactoryProvider, but eagerly and on
      // every call: singletons come from their providers, the injector field is passed as is, and
      // AppDispatchers are obtained from a fresh module call.
      return AppModule_ProvideLogoutUseCaseFactoryFactory.provideLogoutUseCaseFactory(appModule, connectionManagerProvider.get(), accountControllerProvider.get(), providePreferencesManagerProvider.get(), dirManagerTempProvider.get(), notificationManagerProvider.get(), broadcasterProvider.get(), injector, AppModule_ProvideAppDispatchersFactory.provideAppDispatchers(appModule), globalToastUseCaseProvider.get(), cookieStoreProvider.get());
    }

    @Override
    public AppInteractor appInteractor() {
      return provideAppInteractorProvider.get();
    }

    @Override
    public Converter.Factory converterFactory() {
      return provideConverterFactoryProvider.get();
    }

    @Override
    public Context appContext() {
      // Returns the builder's Context object directly, the same one wrapped by appContextProvider.
      return appContext;
    }

    @Override
    public ExecutorFactory executorFactory() {
      return provideExecutorFactoryProvider.get();
    }

    @Override
    public AppDispatchers dispatchers() {
      // Not cached; each call invokes the module again, unlike the singletons that captured
      // dispatchers when they were created.
      return AppModule_ProvideAppDispatchersFactory.provideAppDispatchers(appModule);
    }

    @Override
    public CloudMessageHandler cloudMessageHandler() {
      // New handler per call. Its badge use case comes from updateUnreadCountBadgeUseCase(), which
      // itself builds a new interactor and inbox use case, while the other arguments are
      // singletons.
      return new CloudMessageHandler(broadcasterProvider.get(), accountControllerProvider.get(), providePreferencesManagerProvider.get(), provideJsonFactoryProvider.get(), appContext, updateUnreadCountBadgeUseCase());
    }

    @Override
    public AssetManager assetManager() {
      return provideAssetManagerProvider.get();
    }

    @Override
    public Resources resources() {
      return provideResourcesProvider.get();
    }

    @Override
    public PublicImageCache publicImageCache() {
      return publicImageCacheProvider.get();
    }

    @Override
    public Broadcaster broadcaster() {
      return broadcasterProvider.get();
    }

    @Override
    public ContentResolver contentResolver() {
      return provideContentResolverProvider.get();
    }

    @Override
    public SystemInfo systemInfo() {
      return provideSystemInfoProvider.get();
    }

    @Override
    public CountryCodeProvider countryCodeProvider() {
      // New CountryCodeProvider per call, constructed from the builder's Context.
      return new CountryCodeProvider(appContext);
    }

    @Override
    public ClientPrefs clientPrefs() {
      return clientPrefsProvider.get();
    }

    @Override
    public PushTokenStore pushTokenStore() {
      return providePushTokenStoreProvider.get();
    }

    @Override
    public PreferencesManager pm() {
      return providePreferencesManagerProvider.get();
    }

    @Override
    public ConnectionManager cm() {
      // The singleton ConnectionManager; the first call triggers creation of its whole dependency
      // set, including one RequestQueue.
      return connectionManagerProvider.get();
    }

    @Override
    public AccountController ac() {
      return accountControllerProvider.get();
    }

    @Override
    public JsonFactory jf() {
      return provideJsonFactoryProvider.get();
    }

    @Override
    public OkHttpClient okHttpClient() {
      // The singleton client, configured from one builder instance and the AccountController when
      // it is first requested.
      return provideOkHttpClientProvider.get();
    }

    @Override
    public AppSettings appSettings() {
      return appSettingsProvider.get();
    }

    @Override
    public DirManagerTemp dirManagerTemp() {
      return dirManagerTempProvider.get();
    }

    @Override
    public DirManagerSimple dirManagerSimple() {
      return dirManagerSimpleProvider.get();
    }

    @Override
    public FirebaseAnalytics firebaseAnalytics() {
      return provideFirebaseAnalyticsProvider.get();
    }

    @Override
    public AudioPlayerController audioPlayer() {
      return provideAudioPlayerControllerProvider.get();
    }

    @Override
    public AudioRecordControllerHolder audioRecordControllerHolder() {
      return audioRecordControllerHolderProvider.get();
    }

    @Override
    public CatalogDependencyCalculatorHolder cdHolder() {
      return catalogDependencyCalculatorHolderProvider.get();
    }

    @Override
    public CopyToClipboardUseCase copyToClipboardUseCase() {
      // New instance per call, built from the builder's Context; nothing here keeps a reference to
      // it.
      return new CopyToClipboardUseCase(appContext);
    }

    @Override
    public NotificationManager notificationManager() {
      return notificationManagerProvider.get();
    }

    @Override
    public AppStateObserver appStateObserver() {
      return appStateObserverProvider.get();
    }

    @Override
    public AppStateInteractor appStateInteractor() {
      return appStateInteractorProvider.get();
    }

    @Override
    public UpdateAndroidSecurityProviderUseCase updateAndroidSecurityProviderUseCase() {
      // Built fresh on each call from the application Context; the component holds no copy.
      return new UpdateAndroidSecurityProviderUseCase(appContext);
    }

    @Override
    public UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase() {
      // Builds the three-level chain by hand: a new UnreadCountInteractor, which builds a new
      // GetInboxUnreadCountUseCase; only NotificationManager and AccountController are shared.
      return new UpdateUnreadCountBadgeUseCase(notificationManagerProvider.get(), unreadCountInteractor());
    }

    @Override
    public UnreadCountInteractor unreadCountInteractor() {
      return new UnreadCountInteractor(accountControllerProvider.get(), getInboxUnreadCountUseCase());
    }

    @Override
    public GetInboxUnreadCountUseCase getInboxUnreadCountUseCase() {
      // Passes the stored injector field directly, the same object the injectorProvider binding
      // wraps.
      return new GetInboxUnreadCountUseCase(accountControllerProvider.get(), injector);
    }

    @Override
    public GlobalToastUseCase getToastEventBus() {
      // Returns the singleton GlobalToastUseCase, the same instance handed to every
      // LogoutUseCaseFactory.
      return globalToastUseCaseProvider.get();
    }

    @Override
    public ShareManager shareManager() {
      return shareManagerProvider.get();
    }

    @Override
    public FileHelper fileHelper() {
      return fileHelperProvider.get();
    }

    @Override
    public Logger logger() {
      return loggerProvider.get();
    }

    @Override
    public CookieStore cookieStore() {
      return cookieStoreProvider.get();
    }

    @Override
    public NavigatorHolder navHolder() {
      // Built from the same singleton Cicerone that router() uses, so a navigator attached through
      // this holder receives the commands issued by those routers.
      return NavigationModule_ProvideNavigatorHolderFactory.provideNavigatorHolder(navigationModule, provideCiceroneProvider.get());
    }

    @Override
    public void inject(DeepLinkActivity activity) {
      // Delegates to injectDeepLinkActivity, which sets the dependencies map on the given
      // activity.
      injectDeepLinkActivity(activity);
    }

    @Override
    public SplashFeatureFactory splashFeatureFactory() {
      // Each feature factory call builds a new StoreFactory from the module and a new command, so
      // splash, logout and logout-all features do not share a StoreFactory instance.
      return new SplashFeatureFactory(AppModule_ProvideStoreFactoryFactory.provideStoreFactory(appModule), initAppCommand());
    }

    @Override
    public LogoutFeatureFactory logoutFeatureFactory() {
      return new LogoutFeatureFactory(AppModule_ProvideStoreFactoryFactory.provideStoreFactory(appModule), logoutCommand());
    }

    @Override
    public LogoutAllFeatureFactory logoutAllFeatureFactory() {
      return new LogoutAllFeatureFactory(AppModule_ProvideStoreFactoryFactory.provideStoreFactory(appModule), logoutAllCommand());
    }

    @Override
    public LogoutBus logoutBus() {
      return logoutBusProvider.get();
    }

    @Override
    public NavigateCommand navigateCommand() {
      // Neither argument is cached: router() and the AppDispatchers are both recomputed from the
      // modules for every command.
      return AppModule_ProvideNavigateCommandFactory.provideNavigateCommand(appModule, router(), AppModule_ProvideAppDispatchersFactory.provideAppDispatchers(appModule));
    }

    @Override
    public InitCacheInteractor initCacheInteractor() {
      // New interactor per call over the singleton AccountController and coroutine scope, plus the
      // bound injector.
      return new InitCacheInteractor(accountControllerProvider.get(), injector, provideCoroutinesScopeProvider.get());
    }
  }
}
