/*
 * Supplies ZenvirenNetworkCallback instances to Dagger from three providers: a CacheController, a
 * SyncRepository and the application Context.
 */
package net.pellania.androidclient.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.SyncRepository;

/**
 * Dagger factory. get() creates a new ZenvirenNetworkCallback on each call from the current provider
 * values.
 */
public final class ZenvirenNetworkCallback_Factory implements Factory<ZenvirenNetworkCallback> {
  private final Provider<CacheController> ccProvider;

  private final Provider<SyncRepository> syncRepositoryProvider;

  private final Provider<Context> appContextProvider;

  public ZenvirenNetworkCallback_Factory(Provider<CacheController> ccProvider,
      Provider<SyncRepository> syncRepositoryProvider, Provider<Context> appContextProvider) {
    this.ccProvider = ccProvider;
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The providers are read in constructor order: the cache controller, then the sync repository,
   * then the Context. Any scoping of those dependencies is decided by their own bindings.
   */
  @Override
  public ZenvirenNetworkCallback get() {
    return newInstance(ccProvider.get(), syncRepositoryProvider.get(), appContextProvider.get());
  }

  /**
   * Only stores the providers. No dependency is resolved until get() runs.
   */
  public static ZenvirenNetworkCallback_Factory create(
      Provider<CacheController> ccProvider,
      Provider<SyncRepository> syncRepositoryProvider,
      Provider<Context> appContextProvider) {
    return new ZenvirenNetworkCallback_Factory(ccProvider, syncRepositoryProvider, appContextProvider);
  }

  /**
   * Direct construction path that skips the providers. The arguments go to the
   * ZenvirenNetworkCallback constructor unchanged.
   */
  public static ZenvirenNetworkCallback newInstance(
      CacheController cc, SyncRepository syncRepository, Context appContext) {
    return new ZenvirenNetworkCallback(cc, syncRepository, appContext);
  }
}
