/*
 * Adapts NetworkModule's catalog local store method to Dagger's Factory interface. create captures
 * the module and a CacheController provider; get() pulls the controller on each call and passes it
 * to the static method, which asks the module for the store. This factory does not cache the
 * store.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore;
import net.pellania.androidclient.service.CacheController;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideCatalogLocalStoreFactory implements Factory<CatalogLocalStore> {
  private final NetworkModule module;

  private final Provider<CacheController> ccProvider;

  public NetworkModule_ProvideCatalogLocalStoreFactory(NetworkModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public CatalogLocalStore get() {
    return provideCatalogLocalStore(module, ccProvider.get());
  }

  public static NetworkModule_ProvideCatalogLocalStoreFactory create(NetworkModule module,
      Provider<CacheController> ccProvider) {
    return new NetworkModule_ProvideCatalogLocalStoreFactory(module, ccProvider);
  }

  // Throws NullPointerException if the module returns null, so a null store never reaches the
  // graph.
  public static CatalogLocalStore provideCatalogLocalStore(NetworkModule instance,
      CacheController cc) {
    return Preconditions.checkNotNullFromProvides(instance.provideCatalogLocalStore(cc));
  }
}
