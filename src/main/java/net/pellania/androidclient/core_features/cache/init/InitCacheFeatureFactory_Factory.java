/*
 * Builds InitCacheFeatureFactory for Dagger injection from five providers. get() asks every
 * provider for a value on each call and passes the values to newInstance. Each call therefore
 * returns a new object holding whatever the providers supply at that moment. create wraps the
 * providers, and newInstance builds directly from ready values.
 */
package net.pellania.androidclient.core_features.cache.init;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.account.AccountKey;
import net.pellania.whitetea.core.StoreFactory;

public final class InitCacheFeatureFactory_Factory implements Factory<InitCacheFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<TaskListCalculatorFactory> tlcFactoryProvider;

  private final Provider<AppInteractor> appInteractorProvider;

  private final Provider<AccountKey> accountKeyProvider;

  /**
   * The providers are only stored here; none is queried until get() is called.
   */
  public InitCacheFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<CacheController> ccProvider,
      Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<AppInteractor> appInteractorProvider, Provider<AccountKey> accountKeyProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.ccProvider = ccProvider;
    this.tlcFactoryProvider = tlcFactoryProvider;
    this.appInteractorProvider = appInteractorProvider;
    this.accountKeyProvider = accountKeyProvider;
  }

  @Override
  public InitCacheFeatureFactory get() {
    // Argument order must match the InitCacheFeatureFactory constructor: store factory, cache
    // controller, task-list calculator factory, app interactor, account key.
    return newInstance(storeFactoryProvider.get(), ccProvider.get(), tlcFactoryProvider.get(), appInteractorProvider.get(), accountKeyProvider.get());
  }

  public static InitCacheFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<CacheController> ccProvider,
      Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<AppInteractor> appInteractorProvider, Provider<AccountKey> accountKeyProvider) {
    return new InitCacheFeatureFactory_Factory(storeFactoryProvider, ccProvider, tlcFactoryProvider, appInteractorProvider, accountKeyProvider);
  }

  /**
   * Static, so callers holding ready values can build an instance without providers.
   */
  public static InitCacheFeatureFactory newInstance(StoreFactory storeFactory, CacheController cc,
      TaskListCalculatorFactory tlcFactory, AppInteractor appInteractor, AccountKey accountKey) {
    return new InitCacheFeatureFactory(storeFactory, cc, tlcFactory, appInteractor, accountKey);
  }
}
