/*
 * Supplies KbPathFeatureFactory instances through Dagger's Factory interface from three providers:
 * account key, store factory and dispatchers. Unlike the other factories in this package, it needs
 * no knowledge base repository. The providers are stored at construction, and each get() reads all
 * three once and hands them to newInstance. Nothing is cached, so each get() returns a new
 * KbPathFeatureFactory.
 */
package net.pellania.androidclient.knowledge_base.domain.path;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.core.account.AccountKey;
import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.whitetea.core.StoreFactory;

public final class KbPathFeatureFactory_Factory implements Factory<KbPathFeatureFactory> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<AppDispatchers> appDispatchersProvider;

  /**
   * Only records the providers; none of them is called until get().
   */
  public KbPathFeatureFactory_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<StoreFactory> storeFactoryProvider,
      Provider<AppDispatchers> appDispatchersProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.storeFactoryProvider = storeFactoryProvider;
    this.appDispatchersProvider = appDispatchersProvider;
  }

  @Override
  public KbPathFeatureFactory get() {
    // Reads account key, store factory and dispatchers in that order, matching the
    // KbPathFeatureFactory constructor.
    return newInstance(accountKeyProvider.get(), storeFactoryProvider.get(), appDispatchersProvider.get());
  }

  public static KbPathFeatureFactory_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<StoreFactory> storeFactoryProvider,
      Provider<AppDispatchers> appDispatchersProvider) {
    return new KbPathFeatureFactory_Factory(accountKeyProvider, storeFactoryProvider, appDispatchersProvider);
  }

  /**
   * Builds the feature factory directly from resolved values, without going through providers.
   */
  public static KbPathFeatureFactory newInstance(AccountKey accountKey, StoreFactory storeFactory,
      AppDispatchers appDispatchers) {
    return new KbPathFeatureFactory(accountKey, storeFactory, appDispatchers);
  }
}
