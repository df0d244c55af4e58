/*
 * Produces the ProjectFormLocalStore that the request-builder factory requires, built from a
 * CacheController by NetworkModule.provideProjectFormLocalStore. Nothing is cached, so each get()
 * asks the provider for a controller and the module for a store. A null store throws a
 * NullPointerException.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.service.CacheController;

public final class NetworkModule_ProvideProjectFormLocalStoreFactory implements Factory<ProjectFormLocalStore> {
  private final NetworkModule module;

  private final Provider<CacheController> ccProvider;

  public NetworkModule_ProvideProjectFormLocalStoreFactory(NetworkModule module,
      Provider<CacheController> ccProvider) {
    this.module = module;
    this.ccProvider = ccProvider;
  }

  @Override
  public ProjectFormLocalStore get() {
    // The provider is resolved only inside get(), so building this factory places no demand on the
    // CacheController binding until a store is actually needed.
    return provideProjectFormLocalStore(module, ccProvider.get());
  }

  public static NetworkModule_ProvideProjectFormLocalStoreFactory create(NetworkModule module,
      Provider<CacheController> ccProvider) {
    return new NetworkModule_ProvideProjectFormLocalStoreFactory(module, ccProvider);
  }

  public static ProjectFormLocalStore provideProjectFormLocalStore(NetworkModule instance,
      CacheController cc) {
    return Preconditions.checkNotNullFromProvides(instance.provideProjectFormLocalStore(cc));
  }
}
