/*
 * Builds a ProfileLocalStore from a CacheController by delegating to
 * NetworkModule.provideProfileLocalStore. A null result is rejected with a NullPointerException.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class NetworkModule_ProvideProfileLocalStoreFactory implements Factory<ProfileLocalStore> {
  private final NetworkModule module;

  private final Provider<CacheController> ccProvider;

  public NetworkModule_ProvideProfileLocalStoreFactory(NetworkModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public ProfileLocalStore get() {
    // The CacheController is resolved at call time, not at construction, so the provider is not
    // touched until the first get().
    return provideProfileLocalStore(module, ccProvider.get());
  }

  public static NetworkModule_ProvideProfileLocalStoreFactory create(NetworkModule module,
      Provider<CacheController> ccProvider) {
    return new NetworkModule_ProvideProfileLocalStoreFactory(module, ccProvider);
  }

  /**
   * The static form gives callers that already hold a CacheController the same module call and the
   * same null check, without going through a provider.
   */
  public static ProfileLocalStore provideProfileLocalStore(NetworkModule instance,
      CacheController cc) {
    return Preconditions.checkNotNullFromProvides(instance.provideProfileLocalStore(cc));
  }
}
