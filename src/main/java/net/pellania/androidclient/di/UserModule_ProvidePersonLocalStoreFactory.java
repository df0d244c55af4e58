/*
 * Supplies a PersonLocalStore by passing the CacheController from ccProvider to
 * UserModule.providePersonLocalStore, once per get() call, with no caching in this class.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvidePersonLocalStoreFactory implements Factory<PersonLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvidePersonLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public PersonLocalStore get() {
    // The provider is queried before the module, so an exception from ccProvider ends the call
    // without touching the module.
    return providePersonLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvidePersonLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvidePersonLocalStoreFactory(module, ccProvider);
  }

  public static PersonLocalStore providePersonLocalStore(UserModule instance, CacheController cc) {
    // checkNotNullFromProvides turns a null store into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePersonLocalStore(cc));
  }
}
