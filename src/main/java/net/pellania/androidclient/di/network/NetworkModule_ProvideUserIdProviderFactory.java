/*
 * Wraps a plain Integer user id, through NetworkModule.provideUserIdProvider, into the
 * UserIdProvider that the server-response, service-desk, sync-repository, task-calculator and
 * workflow factories all take as input.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;

public final class NetworkModule_ProvideUserIdProviderFactory implements Factory<UserIdProvider> {
  private final NetworkModule module;

  private final Provider<Integer> userIdProvider;

  public NetworkModule_ProvideUserIdProviderFactory(NetworkModule module,
      Provider<Integer> userIdProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
  }

  @Override
  public UserIdProvider get() {
    // The Integer from the provider is unboxed to int for the helper. A null id therefore throws
    // NullPointerException here, before the module is called.
    return provideUserIdProvider(module, userIdProvider.get());
  }

  public static NetworkModule_ProvideUserIdProviderFactory create(NetworkModule module,
      Provider<Integer> userIdProvider) {
    return new NetworkModule_ProvideUserIdProviderFactory(module, userIdProvider);
  }

  public static UserIdProvider provideUserIdProvider(NetworkModule instance, int userId) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserIdProvider(userId));
  }
}
