/*
 * Assembles the SyncRepository from sixteen dependencies, the most of any factory here, and passes
 * them to NetworkModule.provideSyncRepository. Several inputs are the products of the other
 * factories in this document: the SyncService, UserIdProvider, TaskCalculatorFactory,
 * TaskLocalStore, ServiceDeskKeyStore and SyncEventLocalStore. The constructor only stores the
 * module and the providers. get() resolves each provider once per call, in the order listed, and
 * the static helper then calls the module and rejects a null result. Nothing is cached here, so
 * two get() calls invoke the module twice.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.SyncService;
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore;
import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter;
import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore;
import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;

public final class NetworkModule_ProvideSyncRepositoryFactory implements Factory<SyncRepository> {
  /**
   * Module whose provideSyncRepository builds the repository; it is held for the life of this
   * factory.
   */
  private final NetworkModule module;

  /**
   * Provider of the SyncService. Like every provider field below it, it is asked for a value only
   * inside get(), never in the constructor.
   */
  private final Provider<SyncService> syncServiceProvider;

  /**
   * This UserIdProvider type is also taken by the server-response, service-desk, task-calculator
   * and workflow factories in this document.
   */
  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider;

  private final Provider<ProjectFormLocalStore> formStoreProvider;

  private final Provider<TaskLocalStore> taskStoreProvider;

  private final Provider<ProfileLocalStore> profileStoreProvider;

  private final Provider<CatalogLocalStore> catalogStoreProvider;

  private final Provider<PushNoteLocalStore> pushNoteStoreProvider;

  private final Provider<FavoritesLocalStore> favoritesStoreProvider;

  private final Provider<PushTokenStore> pushTokenStoreProvider;

  private final Provider<ServiceDeskKeyStore> serviceDeskKeyStoreProvider;

  private final Provider<SyncEventLocalStore> syncEventStoreProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<RequestIdCounter> requestIdCounterProvider;

  private final Provider<AccountController> accountControllerProvider;

  /**
   * Takes sixteen providers in positional order. Because their types all differ, reordering them
   * here or at a call site is a compile error rather than a silent swap.
   */
  public NetworkModule_ProvideSyncRepositoryFactory(NetworkModule module,
      Provider<SyncService> syncServiceProvider,
      Provider<UserIdProvider> userIdProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<TaskLocalStore> taskStoreProvider,
      Provider<ProfileLocalStore> profileStoreProvider,
      Provider<CatalogLocalStore> catalogStoreProvider,
      Provider<PushNoteLocalStore> pushNoteStoreProvider,
      Provider<FavoritesLocalStore> favoritesStoreProvider,
      Provider<PushTokenStore> pushTokenStoreProvider,
      Provider<ServiceDeskKeyStore> serviceDeskKeyStoreProvider,
      Provider<SyncEventLocalStore> syncEventStoreProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<RequestIdCounter> requestIdCounterProvider,
      Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.syncServiceProvider = syncServiceProvider;
    this.userIdProvider = userIdProvider;
    this.systemInfoProvider = systemInfoProvider;
    this.taskCalculatorFactoryProvider = taskCalculatorFactoryProvider;
    this.formStoreProvider = formStoreProvider;
    this.taskStoreProvider = taskStoreProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.catalogStoreProvider = catalogStoreProvider;
    this.pushNoteStoreProvider = pushNoteStoreProvider;
    this.favoritesStoreProvider = favoritesStoreProvider;
    this.pushTokenStoreProvider = pushTokenStoreProvider;
    this.serviceDeskKeyStoreProvider = serviceDeskKeyStoreProvider;
    this.syncEventStoreProvider = syncEventStoreProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.requestIdCounterProvider = requestIdCounterProvider;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public SyncRepository get() {
    // Dependencies are resolved strictly left to right, syncService first and accountController
    // last. An exception from any provider ends the call before the module runs, and providers
    // after it are never queried.
    return provideSyncRepository(module, syncServiceProvider.get(), userIdProvider.get(), systemInfoProvider.get(), taskCalculatorFactoryProvider.get(), formStoreProvider.get(), taskStoreProvider.get(), profileStoreProvider.get(), catalogStoreProvider.get(), pushNoteStoreProvider.get(), favoritesStoreProvider.get(), pushTokenStoreProvider.get(), serviceDeskKeyStoreProvider.get(), syncEventStoreProvider.get(), preferencesManagerProvider.get(), requestIdCounterProvider.get(), accountControllerProvider.get());
  }

  /**
   * Static creation path that mirrors the constructor argument for argument. It makes no null
   * checks, so a missing provider only surfaces when get() dereferences it.
   */
  public static NetworkModule_ProvideSyncRepositoryFactory create(NetworkModule module,
      Provider<SyncService> syncServiceProvider,
      Provider<UserIdProvider> userIdProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<TaskLocalStore> taskStoreProvider,
      Provider<ProfileLocalStore> profileStoreProvider,
      Provider<CatalogLocalStore> catalogStoreProvider,
      Provider<PushNoteLocalStore> pushNoteStoreProvider,
      Provider<FavoritesLocalStore> favoritesStoreProvider,
      Provider<PushTokenStore> pushTokenStoreProvider,
      Provider<ServiceDeskKeyStore> serviceDeskKeyStoreProvider,
      Provider<SyncEventLocalStore> syncEventStoreProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<RequestIdCounter> requestIdCounterProvider,
      Provider<AccountController> accountControllerProvider) {
    return new NetworkModule_ProvideSyncRepositoryFactory(module, syncServiceProvider, userIdProvider, systemInfoProvider, taskCalculatorFactoryProvider, formStoreProvider, taskStoreProvider, profileStoreProvider, catalogStoreProvider, pushNoteStoreProvider, favoritesStoreProvider, pushTokenStoreProvider, serviceDeskKeyStoreProvider, syncEventStoreProvider, preferencesManagerProvider, requestIdCounterProvider, accountControllerProvider);
  }

  /**
   * Can be called directly when all sixteen values are already resolved, which skips the providers
   * entirely.
   */
  public static SyncRepository provideSyncRepository(NetworkModule instance,
      SyncService syncService, UserIdProvider userIdProvider, SystemInfo systemInfo,
      TaskCalculatorFactory taskCalculatorFactory, ProjectFormLocalStore formStore,
      TaskLocalStore taskStore, ProfileLocalStore profileStore, CatalogLocalStore catalogStore,
      PushNoteLocalStore pushNoteStore, FavoritesLocalStore favoritesStore,
      PushTokenStore pushTokenStore, ServiceDeskKeyStore serviceDeskKeyStore,
      SyncEventLocalStore syncEventStore, PreferencesManager preferencesManager,
      RequestIdCounter requestIdCounter, AccountController accountController) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so get()
    // either returns a repository or throws.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncRepository(syncService, userIdProvider, systemInfo, taskCalculatorFactory, formStore, taskStore, profileStore, catalogStore, pushNoteStore, favoritesStore, pushTokenStore, serviceDeskKeyStore, syncEventStore, preferencesManager, requestIdCounter, accountController));
  }
}
