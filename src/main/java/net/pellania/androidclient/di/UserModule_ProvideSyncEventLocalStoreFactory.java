/*
 * Builds a SyncEventLocalStore from the UserModule and a CacheController. get() pulls a
 * CacheController from its provider, then hands it to the static helper, which calls the module
 * and rejects a null result. Nothing is cached, so each get() asks both the provider and the
 * module again.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvideSyncEventLocalStoreFactory implements Factory<SyncEventLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvideSyncEventLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public SyncEventLocalStore get() {
    return provideSyncEventLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvideSyncEventLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvideSyncEventLocalStoreFactory(module, ccProvider);
  }

  /**
   * Callers that already hold a CacheController can use this without a provider, and the same null
   * check applies.
   */
  public static SyncEventLocalStore provideSyncEventLocalStore(UserModule instance,
      CacheController cc) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncEventLocalStore(cc));
  }
}
