/*
 * Builds a PushNoteLocalStore from a CacheController via NetworkModule.providePushNoteLocalStore.
 * It follows the same single-input shape as the other local-store factories in this package. A
 * null result from the module is turned into a NullPointerException.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class NetworkModule_ProvidePushNoteLocalStoreFactory implements Factory<PushNoteLocalStore> {
  private final NetworkModule module;

  private final Provider<CacheController> ccProvider;

  public NetworkModule_ProvidePushNoteLocalStoreFactory(NetworkModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public PushNoteLocalStore get() {
    // Every get() resolves the controller and calls the module anew. This factory holds no store
    // between calls.
    return providePushNoteLocalStore(module, ccProvider.get());
  }

  public static NetworkModule_ProvidePushNoteLocalStoreFactory create(NetworkModule module,
      Provider<CacheController> ccProvider) {
    return new NetworkModule_ProvidePushNoteLocalStoreFactory(module, ccProvider);
  }

  /**
   * This static form lets a caller with a CacheController already in hand get the same module call
   * and the same null check, without using a provider.
   */
  public static PushNoteLocalStore providePushNoteLocalStore(NetworkModule instance,
      CacheController cc) {
    return Preconditions.checkNotNullFromProvides(instance.providePushNoteLocalStore(cc));
  }
}
