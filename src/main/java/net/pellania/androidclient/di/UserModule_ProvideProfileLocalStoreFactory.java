/*
 * Hands the CacheController from ccProvider to UserModule.provideProfileLocalStore to produce a
 * ProfileLocalStore. Both steps repeat on every get(), since nothing is stored between calls.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvideProfileLocalStoreFactory implements Factory<ProfileLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvideProfileLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public ProfileLocalStore get() {
    return provideProfileLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvideProfileLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvideProfileLocalStoreFactory(module, ccProvider);
  }

  /**
   * Static path for callers that already hold a CacheController; it applies the same null check as
   * get().
   */
  public static ProfileLocalStore provideProfileLocalStore(UserModule instance, CacheController cc) {
    // A null result from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileLocalStore(cc));
  }
}
