/*
 * Supplies the TaskLocalStore taken by NetworkModule_ProvideSyncRepositoryFactory, built by
 * NetworkModule.provideTaskLocalStore from a CacheController. The same CacheController type also
 * feeds the sync-event store and task-calculator factories.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class NetworkModule_ProvideTaskLocalStoreFactory implements Factory<TaskLocalStore> {
  private final NetworkModule module;

  private final Provider<CacheController> ccProvider;

  public NetworkModule_ProvideTaskLocalStoreFactory(NetworkModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public TaskLocalStore get() {
    // Resolves the cache controller on every call, and the module method runs each time.
    return provideTaskLocalStore(module, ccProvider.get());
  }

  public static NetworkModule_ProvideTaskLocalStoreFactory create(NetworkModule module,
      Provider<CacheController> ccProvider) {
    return new NetworkModule_ProvideTaskLocalStoreFactory(module, ccProvider);
  }

  public static TaskLocalStore provideTaskLocalStore(NetworkModule instance, CacheController cc) {
    // A null result from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideTaskLocalStore(cc));
  }
}
