/*
 * Produces a PushNoteLocalStore from a CacheController via UserModule.providePushNoteLocalStore.
 * Each get() reads ccProvider and calls the module, keeping no store of its own.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvidePushNoteLocalStoreFactory implements Factory<PushNoteLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvidePushNoteLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public PushNoteLocalStore get() {
    // Two get() calls make two module calls; whether they return the same store is up to
    // UserModule.
    return providePushNoteLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvidePushNoteLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvidePushNoteLocalStoreFactory(module, ccProvider);
  }

  public static PushNoteLocalStore providePushNoteLocalStore(UserModule instance,
      CacheController cc) {
    // checkNotNullFromProvides throws NullPointerException on a null store.
    return Preconditions.checkNotNullFromProvides(instance.providePushNoteLocalStore(cc));
  }
}
