/*
 * Supplies a FavoritesLocalStore by handing a CacheController from its provider to
 * UserModule.provideFavoritesLocalStore, with no caching between calls.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvideFavoritesLocalStoreFactory implements Factory<FavoritesLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvideFavoritesLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public FavoritesLocalStore get() {
    // Looks up the CacheController on every call; sharing across calls depends only on how
    // ccProvider is bound.
    return provideFavoritesLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvideFavoritesLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvideFavoritesLocalStoreFactory(module, ccProvider);
  }

  public static FavoritesLocalStore provideFavoritesLocalStore(UserModule instance,
      CacheController cc) {
    // Throws NullPointerException if the module returns null for the store.
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesLocalStore(cc));
  }
}
