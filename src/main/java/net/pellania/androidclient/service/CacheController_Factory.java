/*
 * Dagger factory that assembles a CacheController from twelve injected dependencies. Each
 * dependency is held as a Provider and resolved only when get is called, then passed to
 * newInstance, the one place the constructor is invoked. create is the static entry point that
 * builds a factory from the same providers, and newInstance can also be called directly with
 * ready-made objects.
 */
package net.pellania.androidclient.service;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.data.db.PersonDao;
import net.pellania.androidclient.data.db.ProjectDao;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManager;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.use_cases.ClearCacheUseCase;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.coroutine.AppDispatchers;

public final class CacheController_Factory implements Factory<CacheController> {
  /**
   * Providers are stored instead of values so nothing is resolved while the factory is being
   * built; lookup happens in get.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<PersonDao> personDaoProvider;

  private final Provider<ProjectDao> projectDaoProvider;

  private final Provider<DirManager> dirManagerProvider;

  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<AccountController> acProvider;

  /**
   * NotificationManager is not imported, so this is the type from the same service package, not
   * the Android system service.
   */
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<AppDispatchers> dispatchersProvider;

  private final Provider<ClearCacheUseCase> clearDataUseCaseProvider;

  /**
   * Only stores the providers; the parameter order is repeated in create, so both must change
   * together.
   */
  public CacheController_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<PersonDao> personDaoProvider, Provider<ProjectDao> projectDaoProvider,
      Provider<DirManager> dirManagerProvider, Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<AccountController> acProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<CoroutineScope> coroutineScopeProvider,
      Provider<AppDispatchers> dispatchersProvider,
      Provider<ClearCacheUseCase> clearDataUseCaseProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.personDaoProvider = personDaoProvider;
    this.projectDaoProvider = projectDaoProvider;
    this.dirManagerProvider = dirManagerProvider;
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.acProvider = acProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.updateUnreadCountBadgeUseCaseProvider = updateUnreadCountBadgeUseCaseProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.clearDataUseCaseProvider = clearDataUseCaseProvider;
  }

  @Override
  public CacheController get() {
    // Calls every provider once per get, in constructor order; whether repeated calls share
    // instances depends on how each provider is scoped, not on this factory.
    return newInstance(accountKeyProvider.get(), personDaoProvider.get(), projectDaoProvider.get(), dirManagerProvider.get(), dirManagerTempProvider.get(), acProvider.get(), notificationManagerProvider.get(), updateUnreadCountBadgeUseCaseProvider.get(), broadcasterProvider.get(), coroutineScopeProvider.get(), dispatchersProvider.get(), clearDataUseCaseProvider.get());
  }

  /**
   * Static counterpart of the constructor with the identical parameter list, returning a new
   * factory each time.
   */
  public static CacheController_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<PersonDao> personDaoProvider, Provider<ProjectDao> projectDaoProvider,
      Provider<DirManager> dirManagerProvider, Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<AccountController> acProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<CoroutineScope> coroutineScopeProvider,
      Provider<AppDispatchers> dispatchersProvider,
      Provider<ClearCacheUseCase> clearDataUseCaseProvider) {
    return new CacheController_Factory(accountKeyProvider, personDaoProvider, projectDaoProvider, dirManagerProvider, dirManagerTempProvider, acProvider, notificationManagerProvider, updateUnreadCountBadgeUseCaseProvider, broadcasterProvider, coroutineScopeProvider, dispatchersProvider, clearDataUseCaseProvider);
  }

  /**
   * Argument order mirrors the CacheController constructor, so a change to that constructor needs
   * matching edits here, in get and in create.
   */
  public static CacheController newInstance(AccountKey accountKey, PersonDao personDao,
      ProjectDao projectDao, DirManager dirManager, DirManagerTemp dirManagerTemp, AccountController ac,
      NotificationManager notificationManager,
      UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase, Broadcaster broadcaster,
      CoroutineScope coroutineScope, AppDispatchers dispatchers,
      ClearCacheUseCase clearDataUseCase) {
    return new CacheController(accountKey, personDao, projectDao, dirManager, dirManagerTemp, ac, notificationManager, updateUnreadCountBadgeUseCase, broadcaster, coroutineScope, dispatchers, clearDataUseCase);
  }
}
