/*
 * Builds a PersonLocalStore from a CacheController by delegating to
 * NetworkModule.providePersonLocalStore. The store produced here feeds both the
 * organisation-repository factory and the request-builder factory. A null result from the module
 * throws a NullPointerException.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class NetworkModule_ProvidePersonLocalStoreFactory implements Factory<PersonLocalStore> {
  private final NetworkModule module;

  private final Provider<CacheController> ccProvider;

  public NetworkModule_ProvidePersonLocalStoreFactory(NetworkModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public PersonLocalStore get() {
    // A CacheController is taken from its provider on every call, so each get() constructs its
    // store from whatever the provider returns at that moment.
    return providePersonLocalStore(module, ccProvider.get());
  }

  public static NetworkModule_ProvidePersonLocalStoreFactory create(NetworkModule module,
      Provider<CacheController> ccProvider) {
    return new NetworkModule_ProvidePersonLocalStoreFactory(module, ccProvider);
  }

  public static PersonLocalStore providePersonLocalStore(NetworkModule instance,
      CacheController cc) {
    return Preconditions.checkNotNullFromProvides(instance.providePersonLocalStore(cc));
  }
}
