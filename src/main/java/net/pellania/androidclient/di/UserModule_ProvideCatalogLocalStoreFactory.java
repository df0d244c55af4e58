/*
 * Supplies a CatalogLocalStore by passing a CacheController from its provider to
 * UserModule.provideCatalogLocalStore. The lookup and the module call repeat on every get().
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvideCatalogLocalStoreFactory implements Factory<CatalogLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvideCatalogLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public CatalogLocalStore get() {
    // The CacheController is fetched again on each call; whether it is shared depends on how
    // ccProvider is bound.
    return provideCatalogLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvideCatalogLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvideCatalogLocalStoreFactory(module, ccProvider);
  }

  public static CatalogLocalStore provideCatalogLocalStore(UserModule instance,
      CacheController cc) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCatalogLocalStore(cc));
  }
}
