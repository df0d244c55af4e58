/*
 * Supplies a SyncEventLocalStore built by NetworkModule.provideSyncEventLocalStore from a
 * CacheController. The store is one of the dependencies taken by
 * NetworkModule_ProvideSyncRepositoryFactory.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class NetworkModule_ProvideSyncEventLocalStoreFactory implements Factory<SyncEventLocalStore> {
  private final NetworkModule module;

  private final Provider<CacheController> ccProvider;

  public NetworkModule_ProvideSyncEventLocalStoreFactory(NetworkModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public SyncEventLocalStore get() {
    // The cache controller is fetched again on every call, and the module method runs again each
    // time.
    return provideSyncEventLocalStore(module, ccProvider.get());
  }

  public static NetworkModule_ProvideSyncEventLocalStoreFactory create(NetworkModule module,
      Provider<CacheController> ccProvider) {
    return new NetworkModule_ProvideSyncEventLocalStoreFactory(module, ccProvider);
  }

  public static SyncEventLocalStore provideSyncEventLocalStore(NetworkModule instance,
      CacheController cc) {
    // Throws NullPointerException instead of returning null when the module yields no store.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncEventLocalStore(cc));
  }
}
