/*
 * Builds SyncRepository objects through a Factory. It keeps eighteen providers: the account key,
 * the sync service, system info, two calculator factories, the local stores for forms, tasks,
 * profiles, catalogs, push notes, favorites, push tokens, service desk keys and sync events, the
 * request id counter, and three further collaborators. Each get() resolves every provider in field
 * order and hands the values to newInstance, which calls the SyncRepository constructor, so each
 * call yields a new repository. The constructor and create() only store providers, and nothing is
 * resolved until get().
 */
package net.pellania.androidclient.network.syncV2.rep;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.network.syncV2.SyncService;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.common.core.account.AccountKey;

public final class SyncRepository_Factory implements Factory<SyncRepository> {
  /**
   * Fields hold Provider wrappers rather than the objects themselves. Each get() reads the
   * providers again and receives whatever each binding's scope yields at that moment.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<SyncService> syncServiceProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider;

  private final Provider<TaskListCalculatorFactory> tlcFactoryProvider;

  /**
   * ProjectFormLocalStore is requested here and also by RequestBuilder_Factory, so the two
   * consumers share a form store only if its binding is scoped.
   */
  private final Provider<ProjectFormLocalStore> formStoreProvider;

  private final Provider<TaskLocalStore> taskStoreProvider;

  private final Provider<ProfileLocalStore> profileStoreProvider;

  private final Provider<CatalogLocalStore> catalogStoreProvider;

  private final Provider<PushNoteLocalStore> pushNoteStoreProvider;

  private final Provider<FavoritesLocalStore> favoritesStoreProvider;

  private final Provider<PushTokenStore> pushTokenStoreProvider;

  private final Provider<ServiceDeskKeyStore> serviceDeskKeyStoreProvider;

  private final Provider<SyncEventLocalStore> syncEventStoreProvider;

  /**
   * RequestBuilder_Factory also requests a RequestIdCounter. Because RequestIdCounter_Factory
   * builds a new counter on every call, the repository and a builder share one counter only if
   * that binding is scoped.
   */
  private final Provider<RequestIdCounter> requestIdCounterProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<ConnectionManager> cmProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * The constructor takes the providers in the same order as the fields and as the arguments of
   * newInstance. Adding a dependency means extending the constructor, create(), newInstance(), the
   * field set and the get() call together.
   */
  public SyncRepository_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<SyncService> syncServiceProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<TaskLocalStore> taskStoreProvider,
      Provider<ProfileLocalStore> profileStoreProvider,
      Provider<CatalogLocalStore> catalogStoreProvider,
      Provider<PushNoteLocalStore> pushNoteStoreProvider,
      Provider<FavoritesLocalStore> favoritesStoreProvider,
      Provider<PushTokenStore> pushTokenStoreProvider,
      Provider<ServiceDeskKeyStore> serviceDeskKeyStoreProvider,
      Provider<SyncEventLocalStore> syncEventStoreProvider,
      Provider<RequestIdCounter> requestIdCounterProvider,
      Provider<AccountController> acProvider,
      Provider<ConnectionManager> cmProvider,
      Provider<Broadcaster> broadcasterProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.syncServiceProvider = syncServiceProvider;
    this.systemInfoProvider = systemInfoProvider;
    this.taskCalculatorFactoryProvider = taskCalculatorFactoryProvider;
    this.tlcFactoryProvider = tlcFactoryProvider;
    this.formStoreProvider = formStoreProvider;
    this.taskStoreProvider = taskStoreProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.catalogStoreProvider = catalogStoreProvider;
    this.pushNoteStoreProvider = pushNoteStoreProvider;
    this.favoritesStoreProvider = favoritesStoreProvider;
    this.pushTokenStoreProvider = pushTokenStoreProvider;
    this.serviceDeskKeyStoreProvider = serviceDeskKeyStoreProvider;
    this.syncEventStoreProvider = syncEventStoreProvider;
    this.requestIdCounterProvider = requestIdCounterProvider;
    this.acProvider = acProvider;
    this.cmProvider = cmProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  /**
   * Arguments are resolved left to right, starting with accountKeyProvider. If any provider
   * throws, the ones after it are not asked, no repository is built, and values already obtained
   * from earlier providers go unused.
   */
  @Override
  public SyncRepository get() {
    return
        newInstance(
            accountKeyProvider.get(),
            syncServiceProvider.get(),
            systemInfoProvider.get(),
            taskCalculatorFactoryProvider.get(),
            tlcFactoryProvider.get(),
            formStoreProvider.get(),
            taskStoreProvider.get(),
            profileStoreProvider.get(),
            catalogStoreProvider.get(),
            pushNoteStoreProvider.get(),
            favoritesStoreProvider.get(),
            pushTokenStoreProvider.get(),
            serviceDeskKeyStoreProvider.get(),
            syncEventStoreProvider.get(),
            requestIdCounterProvider.get(),
            acProvider.get(),
            cmProvider.get(),
            broadcasterProvider.get());
  }

  /**
   * Unlike the parameterless factories shown here, this returns a new factory on every call,
   * wrapping the given providers unchanged.
   */
  public static SyncRepository_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<SyncService> syncServiceProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<TaskLocalStore> taskStoreProvider,
      Provider<ProfileLocalStore> profileStoreProvider,
      Provider<CatalogLocalStore> catalogStoreProvider,
      Provider<PushNoteLocalStore> pushNoteStoreProvider,
      Provider<FavoritesLocalStore> favoritesStoreProvider,
      Provider<PushTokenStore> pushTokenStoreProvider,
      Provider<ServiceDeskKeyStore> serviceDeskKeyStoreProvider,
      Provider<SyncEventLocalStore> syncEventStoreProvider,
      Provider<RequestIdCounter> requestIdCounterProvider,
      Provider<AccountController> acProvider,
      Provider<ConnectionManager> cmProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return
        new SyncRepository_Factory(
            accountKeyProvider,
            syncServiceProvider,
            systemInfoProvider,
            taskCalculatorFactoryProvider,
            tlcFactoryProvider,
            formStoreProvider,
            taskStoreProvider,
            profileStoreProvider,
            catalogStoreProvider,
            pushNoteStoreProvider,
            favoritesStoreProvider,
            pushTokenStoreProvider,
            serviceDeskKeyStoreProvider,
            syncEventStoreProvider,
            requestIdCounterProvider,
            acProvider,
            cmProvider,
            broadcasterProvider);
  }

  /**
   * Passes its eighteen arguments by position to the SyncRepository constructor, so their order
   * must follow that constructor's parameter order. Callers that already hold the dependencies can
   * call this directly without any Provider.
   */
  public static SyncRepository newInstance(
      AccountKey accountKey,
      SyncService syncService,
      SystemInfo systemInfo,
      TaskCalculatorFactory taskCalculatorFactory,
      TaskListCalculatorFactory tlcFactory,
      ProjectFormLocalStore formStore,
      TaskLocalStore taskStore,
      ProfileLocalStore profileStore,
      CatalogLocalStore catalogStore,
      PushNoteLocalStore pushNoteStore,
      FavoritesLocalStore favoritesStore,
      PushTokenStore pushTokenStore,
      ServiceDeskKeyStore serviceDeskKeyStore,
      SyncEventLocalStore syncEventStore,
      RequestIdCounter requestIdCounter,
      AccountController ac,
      ConnectionManager cm,
      Broadcaster broadcaster) {
    return
        new SyncRepository(
            accountKey,
            syncService,
            systemInfo,
            taskCalculatorFactory,
            tlcFactory,
            formStore,
            taskStore,
            profileStore,
            catalogStore,
            pushNoteStore,
            favoritesStore,
            pushTokenStore,
            serviceDeskKeyStore,
            syncEventStore,
            requestIdCounter,
            ac,
            cm,
            broadcaster);
  }
}
