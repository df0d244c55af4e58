/*
 * Dagger factory for CannedResponseFeatureFactory, which needs a store factory, a canned response
 * repository, a task calculator factory and a cache controller. create() captures one provider for
 * each. get() resolves all four at call time and hands them to newInstance(), which calls the
 * constructor. Every get() therefore yields a new feature factory object.
 */
package net.pellania.androidclient.newdesign.canned_response;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.service.CacheController;
import net.pellania.whitetea.core.StoreFactory;

public final class CannedResponseFeatureFactory_Factory implements Factory<CannedResponseFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<CannedResponseRepository> cannedResponseRepositoryProvider;

  private final Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider;

  private final Provider<CacheController> cacheControllerProvider;

  /**
   * Keeps the providers unresolved. This defers building the repository and the other dependencies
   * until the first get().
   */
  public CannedResponseFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<CannedResponseRepository> cannedResponseRepositoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<CacheController> cacheControllerProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.cannedResponseRepositoryProvider = cannedResponseRepositoryProvider;
    this.taskCalculatorFactoryProvider = taskCalculatorFactoryProvider;
    this.cacheControllerProvider = cacheControllerProvider;
  }

  @Override
  public CannedResponseFeatureFactory get() {
    // Resolves store factory, repository, task calculator factory and cache controller in that
    // order, because Java evaluates arguments left to right.
    return newInstance(storeFactoryProvider.get(), cannedResponseRepositoryProvider.get(), taskCalculatorFactoryProvider.get(), cacheControllerProvider.get());
  }

  public static CannedResponseFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider,
      Provider<CannedResponseRepository> cannedResponseRepositoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<CacheController> cacheControllerProvider) {
    return new CannedResponseFeatureFactory_Factory(storeFactoryProvider, cannedResponseRepositoryProvider, taskCalculatorFactoryProvider, cacheControllerProvider);
  }

  /**
   * Bypasses providers entirely. It lets callers build the feature factory from instances they
   * already hold, in the same parameter order as the constructor.
   */
  public static CannedResponseFeatureFactory newInstance(StoreFactory storeFactory,
      CannedResponseRepository cannedResponseRepository,
      TaskCalculatorFactory taskCalculatorFactory, CacheController cacheController) {
    return new CannedResponseFeatureFactory(storeFactory, cannedResponseRepository, taskCalculatorFactory, cacheController);
  }
}
