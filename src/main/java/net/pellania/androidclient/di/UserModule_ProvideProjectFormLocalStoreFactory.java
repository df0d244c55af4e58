/*
 * Supplies a ProjectFormLocalStore by forwarding the CacheController from ccProvider to
 * UserModule.provideProjectFormLocalStore. The constructor only records the module and provider,
 * and each get() does the lookup and the module call afresh.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvideProjectFormLocalStoreFactory implements Factory<ProjectFormLocalStore> {
  private final UserModule module;

  private final Provider<CacheController> ccProvider;

  public UserModule_ProvideProjectFormLocalStoreFactory(UserModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public ProjectFormLocalStore get() {
    return provideProjectFormLocalStore(module, ccProvider.get());
  }

  public static UserModule_ProvideProjectFormLocalStoreFactory create(UserModule module,
      Provider<CacheController> ccProvider) {
    return new UserModule_ProvideProjectFormLocalStoreFactory(module, ccProvider);
  }

  /**
   * Can be called without providers when a CacheController is at hand; it runs the same module
   * method and null check as get().
   */
  public static ProjectFormLocalStore provideProjectFormLocalStore(UserModule instance,
      CacheController cc) {
    // A null store raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProjectFormLocalStore(cc));
  }
}
