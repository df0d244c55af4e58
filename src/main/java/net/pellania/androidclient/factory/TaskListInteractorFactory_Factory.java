/*
 * Supplies TaskListInteractorFactory objects to Dagger from eight providers: account key, cache
 * controller, preferences manager, service desk repository, account controller, task-list
 * calculator factory, sync interactor and broadcaster. The constructor and create() only store the
 * providers. A failing or null provider therefore surfaces when get() runs, not when the factory
 * is wired. get() resolves all eight at call time and passes them, in constructor order, to
 * newInstance, which calls the TaskListInteractorFactory constructor.
 */
package net.pellania.androidclient.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.ServiceDeskRepository;
import net.pellania.common.core.account.AccountKey;

public final class TaskListInteractorFactory_Factory implements Factory<TaskListInteractorFactory> {
  private final Provider<AccountKey> accountKeyProvider;

  /**
   * The abbreviated providers are identified by their types: ccProvider gives the CacheController,
   * pmProvider the PreferencesManager, and acProvider the AccountController.
   */
  private final Provider<CacheController> ccProvider;

  private final Provider<PreferencesManager> pmProvider;

  private final Provider<ServiceDeskRepository> sdRepositoryProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<SyncInteractor> syncInteractorProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  public TaskListInteractorFactory_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<ServiceDeskRepository> sdRepositoryProvider,
      Provider<AccountController> acProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<SyncInteractor> syncInteractorProvider,
      Provider<Broadcaster> broadcasterProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.ccProvider = ccProvider;
    this.pmProvider = pmProvider;
    this.sdRepositoryProvider = sdRepositoryProvider;
    this.acProvider = acProvider;
    this.taskListCalculatorFactoryProvider = taskListCalculatorFactoryProvider;
    this.syncInteractorProvider = syncInteractorProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  @Override
  public TaskListInteractorFactory get() {
    // Providers are called left to right, so the dependencies are obtained in constructor-argument
    // order. A new TaskListInteractorFactory is returned on each call.
    return newInstance(accountKeyProvider.get(), ccProvider.get(), pmProvider.get(), sdRepositoryProvider.get(), acProvider.get(), taskListCalculatorFactoryProvider.get(), syncInteractorProvider.get(), broadcasterProvider.get());
  }

  public static TaskListInteractorFactory_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<ServiceDeskRepository> sdRepositoryProvider,
      Provider<AccountController> acProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<SyncInteractor> syncInteractorProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new TaskListInteractorFactory_Factory(accountKeyProvider, ccProvider, pmProvider, sdRepositoryProvider, acProvider, taskListCalculatorFactoryProvider, syncInteractorProvider, broadcasterProvider);
  }

  /**
   * The parameters follow the TaskListInteractorFactory constructor exactly. If that constructor
   * changes, this method, get() and create() must change with it.
   */
  public static TaskListInteractorFactory newInstance(AccountKey accountKey, CacheController cc,
      PreferencesManager pm, ServiceDeskRepository sdRepository, AccountController ac,
      TaskListCalculatorFactory taskListCalculatorFactory, SyncInteractor syncInteractor,
      Broadcaster broadcaster) {
    return new TaskListInteractorFactory(accountKey, cc, pm, sdRepository, ac, taskListCalculatorFactory, syncInteractor, broadcaster);
  }
}
