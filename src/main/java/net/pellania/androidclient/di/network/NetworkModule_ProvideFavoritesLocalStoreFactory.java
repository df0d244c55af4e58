/*
 * Adapts NetworkModule's favorites local store method to Dagger's Factory interface. create
 * captures the module and a CacheController provider; get() resolves that provider on each call
 * and delegates to the static method. The static method asks the module for the store and throws
 * NullPointerException if the module returns null.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore;
import net.pellania.androidclient.service.CacheController;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideFavoritesLocalStoreFactory implements Factory<FavoritesLocalStore> {
  private final NetworkModule module;

  private final Provider<CacheController> ccProvider;

  public NetworkModule_ProvideFavoritesLocalStoreFactory(NetworkModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public FavoritesLocalStore get() {
    // The controller is fetched on each call, so a non-caching provider would supply a fresh
    // controller every time.
    return provideFavoritesLocalStore(module, ccProvider.get());
  }

  public static NetworkModule_ProvideFavoritesLocalStoreFactory create(NetworkModule module,
      Provider<CacheController> ccProvider) {
    return new NetworkModule_ProvideFavoritesLocalStoreFactory(module, ccProvider);
  }

  public static FavoritesLocalStore provideFavoritesLocalStore(NetworkModule instance,
      CacheController cc) {
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesLocalStore(cc));
  }
}
