/*
 * Builds the application-wide object graph. A Builder collects the application Context and an
 * Injector, and build() passes both, together with a fresh AppModule, to AppComponentImpl. Its
 * constructor calls initialize(), which wires one Provider per dependency in dependency order and
 * wraps most of them in DoubleCheck, so each is created once on first request and then shared. The
 * accessor methods either read from those providers or, for a few types, construct a new object on
 * each call from the cached ones. Each built component holds its own set of cached instances.
 */
package net.pellania.androidclient.di;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.fasterxml.jackson.core.JsonFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenviren.audiocontroller.player.AudioPlayerController;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.AppDispatchers;
import net.pellania.androidclient.AppDispatchers_Factory;
import net.pellania.androidclient.AudioRecordControllerHolder;
import net.pellania.androidclient.AudioRecordControllerHolder_Factory;
import net.pellania.androidclient.CatalogDependencyCalculatorHolder;
import net.pellania.androidclient.CatalogDependencyCalculatorHolder_Factory;
import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.UrlProvider_Factory;
import net.pellania.androidclient.common.ShareManager;
import net.pellania.androidclient.common.ShareManager_Factory;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.data.country_phone_code_data.CountryCodeProvider;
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
import net.pellania.androidclient.service.ServerCookieStore;
import net.pellania.androidclient.service.ServerCookieStore_Factory;
import net.pellania.androidclient.use_cases.CopyToClipboardUseCase;
import net.pellania.androidclient.use_cases.GetInboxUnreadCountUseCase;
import net.pellania.androidclient.use_cases.GetInboxUnreadCountUseCase_Factory;
import net.pellania.androidclient.use_cases.LogoutUseCaseFactory;
import net.pellania.androidclient.use_cases.LogoutUseCaseFactory_Factory;
import net.pellania.androidclient.use_cases.UnreadCountInteractor;
import net.pellania.androidclient.use_cases.UnreadCountInteractor_Factory;
import net.pellania.androidclient.use_cases.UpdateAndroidSecurityProviderUseCase;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase_Factory;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  /**
   * Each call starts an empty Builder, and both appContext and injector must be set on it before
   * build() or build() throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements AppComponent.Builder {
    /**
     * Null until appContext() is called; build() checks it before any component is created.
     */
    private Context appContext;

    private Injector injector;

    private Builder() {
    }

    @Override
    public Builder appContext(Context context) {
      // checkNotNull throws NullPointerException at once on a null argument, so the error shows up
      // at the setter call rather than later at build().
      this.appContext = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder injector(Injector injector) {
      this.injector = Preconditions.checkNotNull(injector);
      return this;
    }

    @Override
    public AppComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the missing type when a setter
      // was never called; both checks run before anything is constructed.
      Preconditions.checkBuilderRequirement(appContext, Context.class);
      Preconditions.checkBuilderRequirement(injector, Injector.class);
      // A new AppModule per build means module-provided singletons, such as the OkHttpClient and
      // SystemInfo, belong to this component alone and are not shared with another built
      // component.
      return new AppComponentImpl(new AppModule(), appContext, injector);
    }
  }

  private static final class AppComponentImpl implements AppComponent {
    /**
     * Held directly so the per-call accessors below, such as countryCodeProvider and
     * copyToClipboardUseCase, can construct objects from it without going through
     * appContextProvider.
     */
    private final Context appContext;

    /**
     * Passed as-is to the LogoutUseCaseFactory and GetInboxUnreadCountUseCase instances that the
     * accessors construct.
     */
    private final Injector injector;

    private final AppComponentImpl appComponentImpl = this;

    /**
     * Every provider field is null until initialize() assigns it and is not reassigned afterwards;
     * most wrap a factory in DoubleCheck, while a few are left uncached.
     */
    private Provider<SchedulerProvider> provideSchedulerProviderProdProvider;

    private Provider<Context> appContextProvider;

    private Provider<AppDispatchers> appDispatchersProvider;

    private Provider<File> provideCacheDirProvider;

    private Provider<File> provideFilesDirProvider;

    private Provider<File> provideExternalStorageDirectoryProvider;

    private Provider<DirManagerTemp> dirManagerTempProvider;

    private Provider<PreferencesManager> providePreferencesManagerProvider;

    private Provider<JsonFactory> provideJsonFactoryProvider;

    private Provider<FileHelper> fileHelperProvider;

    private Provider<DirManagerSimple> dirManagerSimpleProvider;

    private Provider<Broadcaster> broadcasterProvider;

    private Provider<AccountController> accountControllerProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<ServerCookieStore> serverCookieStoreProvider;

    private Provider<UrlProvider> urlProvider;

    private Provider<NotificationManager> notificationManagerProvider;

    private Provider<Injector> injectorProvider;

    private Provider<GetInboxUnreadCountUseCase> getInboxUnreadCountUseCaseProvider;

    private Provider<UnreadCountInteractor> unreadCountInteractorProvider;

    private Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;

    private Provider<AppStateStore> appStateStoreProvider;

    private Provider<Resources> provideResourcesProvider;

    private Provider<AppStateObserver> appStateObserverProvider;

    private Provider<SystemInfo> provideSystemInfoProvider;

    private Provider<ConnectionManager> connectionManagerProvider;

    private Provider<GlobalToastUseCase> globalToastUseCaseProvider;

    private Provider<AssetManager> provideAssetManagerProvider;

    private Provider<PublicImageCache> publicImageCacheProvider;

    private Provider<CoroutineScope> provideCoroutinesScopeProvider;

    private Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider;

    private Provider<AppStateInteractor> appStateInteractorProvider;

    private Provider<ContentResolver> provideContentResolverProvider;

    private Provider<ClientPrefs> clientPrefsProvider;

    private Provider<PushTokenStore> providePushTokenStoreProvider;

    private Provider<AppSettings> appSettingsProvider;

    private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

    private Provider<AudioPlayerController> provideAudioPlayerControllerProvider;

    private Provider<AudioRecordControllerHolder> audioRecordControllerHolderProvider;

    private Provider<CatalogDependencyCalculatorHolder> catalogDependencyCalculatorHolderProvider;

    private Provider<ShareManager> shareManagerProvider;

    private AppComponentImpl(AppModule appModuleParam, Context appContextParam, Injector injectorParam) {
      this.appContext = appContextParam;
      this.injector = injectorParam;
      // Runs inside the constructor so that every provider field is set before any accessor can
      // dereference it.
      initialize(appModuleParam, appContextParam, injectorParam);
    }

    /**
     * Order matters here: each factory receives the current value of earlier provider fields, so a
     * field used as an argument must be assigned on an earlier line. For example, moving the
     * accountControllerProvider assignment below the OkHttpClient one would hand that factory a
     * null provider.
     */
    private void initialize(final AppModule appModuleParam, final Context appContextParam,
        final Injector injectorParam) {
      // DoubleCheck.provider caches the result of the first get() and returns it on every later
      // call, synchronizing so that concurrent first calls still end up with one instance.
      this.provideSchedulerProviderProdProvider = DoubleCheck.provider(AppModule_ProvideSchedulerProviderProdFactory.create(appModuleParam));
      // InstanceFactory returns the very Context given to the builder, so no caching wrapper is
      // needed around it.
      this.appContextProvider = InstanceFactory.create(appContextParam);
      this.appDispatchersProvider = DoubleCheck.provider(AppDispatchers_Factory.create());
      // The cache, files and external storage directory providers all feed DirManagerTemp. The
      // cache directory provider is also reused by AudioRecordControllerHolder, so both see the
      // same cached File.
      this.provideCacheDirProvider = DoubleCheck.provider(AppModule_ProvideCacheDirFactory.create(appModuleParam, appContextProvider));
      this.provideFilesDirProvider = DoubleCheck.provider(AppModule_ProvideFilesDirFactory.create(appModuleParam, appContextProvider));
      this.provideExternalStorageDirectoryProvider = DoubleCheck.provider(AppModule_ProvideExternalStorageDirectoryFactory.create(appModuleParam));
      this.dirManagerTempProvider = DoubleCheck.provider(DirManagerTemp_Factory.create(provideCacheDirProvider, provideFilesDirProvider, provideExternalStorageDirectoryProvider));
      this.providePreferencesManagerProvider = DoubleCheck.provider(AppModule_ProvidePreferencesManagerFactory.create(appModuleParam, appContextProvider));
      this.provideJsonFactoryProvider = DoubleCheck.provider(AppModule_ProvideJsonFactoryFactory.create(appModuleParam));
      this.fileHelperProvider = DoubleCheck.provider(FileHelper_Factory.create());
      // DirManagerSimple needs FileHelper and JsonFactory, which is why both are assigned on the
      // lines just above.
      this.dirManagerSimpleProvider = DoubleCheck.provider(DirManagerSimple_Factory.create(fileHelperProvider, provideJsonFactoryProvider));
      this.broadcasterProvider = DoubleCheck.provider(Broadcaster_Factory.create(appContextProvider));
      // AccountController takes five providers assigned above, and many later providers depend on
      // it, so it sits at this point in the sequence.
      this.accountControllerProvider = DoubleCheck.provider(AccountController_Factory.create(dirManagerTempProvider, providePreferencesManagerProvider, provideJsonFactoryProvider, dirManagerSimpleProvider, broadcasterProvider));
      // OkHttpClient and UrlProvider both take the AccountController provider, so they can only be
      // wired after it.
      this.provideOkHttpClientProvider = DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(appModuleParam, accountControllerProvider));
      this.serverCookieStoreProvider = DoubleCheck.provider(ServerCookieStore_Factory.create());
      this.urlProvider = DoubleCheck.provider(UrlProvider_Factory.create(accountControllerProvider));
      this.notificationManagerProvider = DoubleCheck.provider(NotificationManager_Factory.create(appContextProvider));
      // The injector is wrapped as a Provider so factories can take it alongside their other
      // dependencies; get() returns the builder's instance.
      this.injectorProvider = InstanceFactory.create(injectorParam);
      // These three providers are not wrapped in DoubleCheck, so no caching is applied to them
      // here. The accessors further down likewise build new instances of these types on each call.
      this.getInboxUnreadCountUseCaseProvider = GetInboxUnreadCountUseCase_Factory.create(accountControllerProvider, injectorProvider);
      this.unreadCountInteractorProvider = UnreadCountInteractor_Factory.create(accountControllerProvider, getInboxUnreadCountUseCaseProvider);
      this.updateUnreadCountBadgeUseCaseProvider = UpdateUnreadCountBadgeUseCase_Factory.create(notificationManagerProvider, unreadCountInteractorProvider);
      this.appStateStoreProvider = DoubleCheck.provider(AppStateStore_Factory.create(providePreferencesManagerProvider, accountControllerProvider));
      // Resources and AppStateObserver are assigned here because the SystemInfo factory on the
      // next lines needs both.
      this.provideResourcesProvider = DoubleCheck.provider(AppModule_ProvideResourcesFactory.create(appModuleParam, appContextProvider));
      this.appStateObserverProvider = DoubleCheck.provider(AppStateObserver_Factory.create());
      // SystemInfo is built from the Context, Resources and AppStateObserver providers and cached,
      // so systemInfo() and ConnectionManager share one instance.
      this.provideSystemInfoProvider = DoubleCheck.provider(AppModule_ProvideSystemInfoFactory.create(appModuleParam, appContextProvider, provideResourcesProvider, appStateObserverProvider));
      // ConnectionManager takes eleven providers, among them the uncached badge use-case provider.
      // It is cached itself, so cm() and every LogoutUseCaseFactory built here receive the same
      // ConnectionManager.
      this.connectionManagerProvider = DoubleCheck.provider(ConnectionManager_Factory.create(provideOkHttpClientProvider, accountControllerProvider, serverCookieStoreProvider, dirManagerTempProvider, providePreferencesManagerProvider, urlProvider, provideJsonFactoryProvider, updateUnreadCountBadgeUseCaseProvider, appStateStoreProvider, provideSystemInfoProvider, broadcasterProvider));
      this.globalToastUseCaseProvider = DoubleCheck.provider(GlobalToastUseCase_Factory.create(appContextProvider));
      this.provideAssetManagerProvider = DoubleCheck.provider(AppModule_ProvideAssetManagerFactory.create(appModuleParam, appContextProvider));
      this.publicImageCacheProvider = DoubleCheck.provider(PublicImageCache_Factory.create(appContextProvider, provideOkHttpClientProvider));
      // The coroutine scope is derived from the cached AppDispatchers, the same instance that
      // ShareManager and LogoutUseCaseFactory receive.
      this.provideCoroutinesScopeProvider = DoubleCheck.provider(AppModule_ProvideCoroutinesScopeFactory.create(appModuleParam, appDispatchersProvider));
      // LogoutUseCaseFactory is left uncached and needs ConnectionManager and GlobalToastUseCase,
      // so it must follow both of them.
      this.logoutUseCaseFactoryProvider = LogoutUseCaseFactory_Factory.create(connectionManagerProvider, accountControllerProvider, providePreferencesManagerProvider, urlProvider, dirManagerTempProvider, notificationManagerProvider, broadcasterProvider, injectorProvider, appDispatchersProvider, globalToastUseCaseProvider);
      // AppStateInteractor is cached but receives the logout provider itself rather than one
      // LogoutUseCaseFactory instance.
      this.appStateInteractorProvider = DoubleCheck.provider(AppStateInteractor_Factory.create(accountControllerProvider, appStateStoreProvider, provideCoroutinesScopeProvider, logoutUseCaseFactoryProvider, injectorProvider));
      this.provideContentResolverProvider = DoubleCheck.provider(AppModule_ProvideContentResolverFactory.create(appModuleParam, appContextProvider));
      this.clientPrefsProvider = DoubleCheck.provider(ClientPrefs_Factory.create());
      // PushTokenStore is built from the same cached PreferencesManager that pm() returns.
      this.providePushTokenStoreProvider = DoubleCheck.provider(AppModule_ProvidePushTokenStoreFactory.create(appModuleParam, providePreferencesManagerProvider));
      this.appSettingsProvider = DoubleCheck.provider(AppSettings_Factory.create(appContextProvider));
      this.provideFirebaseAnalyticsProvider = DoubleCheck.provider(AppModule_ProvideFirebaseAnalyticsFactory.create(appModuleParam, appContextProvider));
      this.provideAudioPlayerControllerProvider = DoubleCheck.provider(AppModule_ProvideAudioPlayerControllerFactory.create(appModuleParam));
      this.audioRecordControllerHolderProvider = DoubleCheck.provider(AudioRecordControllerHolder_Factory.create(provideCacheDirProvider));
      this.catalogDependencyCalculatorHolderProvider = DoubleCheck.provider(CatalogDependencyCalculatorHolder_Factory.create());
      this.shareManagerProvider = DoubleCheck.provider(ShareManager_Factory.create(appDispatchersProvider));
    }

    @Override
    public SchedulerProvider getSchedulerProvider() {
      // Accessors backed by a DoubleCheck provider return the same instance on every call; the
      // first call builds it through its factory.
      return provideSchedulerProviderProdProvider.get();
    }

    @Override
    public Context appContext() {
      // Returns the stored Context directly, which is the same object appContextProvider hands
      // out.
      return appContext;
    }

    @Override
    public AppDispatchers dispatchers() {
      return appDispatchersProvider.get();
    }

    @Override
    public LogoutUseCaseFactory logoutUseCaseFactory() {
      // Builds a new LogoutUseCaseFactory on every call from the cached dependencies. It passes
      // the injector field directly, which is the same object injectorProvider returns, so the
      // result matches what logoutUseCaseFactoryProvider supplies to AppStateInteractor.
      return new LogoutUseCaseFactory(connectionManagerProvider.get(), accountControllerProvider.get(), providePreferencesManagerProvider.get(), urlProvider.get(), dirManagerTempProvider.get(), notificationManagerProvider.get(), broadcasterProvider.get(), injector, appDispatchersProvider.get(), globalToastUseCaseProvider.get());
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
    public AppStateStore appStateStore() {
      return appStateStoreProvider.get();
    }

    @Override
    public PublicImageCache publicImageCache() {
      return publicImageCacheProvider.get();
    }

    @Override
    public AppStateInteractor appStateInteractor() {
      return appStateInteractorProvider.get();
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
      // A new CountryCodeProvider is constructed on each call from the stored Context; nothing is
      // cached.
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
    public UrlProvider urlProvider() {
      return urlProvider.get();
    }

    @Override
    public OkHttpClient okHttpClient() {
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
    public ServerCookieStore serverCookieStore() {
      return serverCookieStoreProvider.get();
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
      // Constructed anew on every call from the stored Context.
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
    public UpdateAndroidSecurityProviderUseCase updateAndroidSecurityProviderUseCase() {
      // Also constructed anew on every call from the stored Context.
      return new UpdateAndroidSecurityProviderUseCase(appContext);
    }

    @Override
    public UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase() {
      // Each call builds a fresh chain of three objects: this use case, a new
      // UnreadCountInteractor from unreadCountInteractor(), and inside that a new
      // GetInboxUnreadCountUseCase. All three share the cached NotificationManager and
      // AccountController.
      return new UpdateUnreadCountBadgeUseCase(notificationManagerProvider.get(), unreadCountInteractor());
    }

    @Override
    public UnreadCountInteractor unreadCountInteractor() {
      // Returns a new interactor per call that holds a newly built GetInboxUnreadCountUseCase and
      // the shared AccountController.
      return new UnreadCountInteractor(accountControllerProvider.get(), getInboxUnreadCountUseCase());
    }

    @Override
    public GetInboxUnreadCountUseCase getInboxUnreadCountUseCase() {
      // New per call; it receives the shared AccountController and the injector passed to the
      // builder.
      return new GetInboxUnreadCountUseCase(accountControllerProvider.get(), injector);
    }

    @Override
    public GlobalToastUseCase getToastEventBus() {
      // Returns the cached GlobalToastUseCase, the same instance given to LogoutUseCaseFactory.
      return globalToastUseCaseProvider.get();
    }

    @Override
    public ShareManager shareManager() {
      return shareManagerProvider.get();
    }

    @Override
    public FileHelper fileHelper() {
      // Returns the same cached FileHelper that was passed into DirManagerSimple.
      return fileHelperProvider.get();
    }
  }
}
