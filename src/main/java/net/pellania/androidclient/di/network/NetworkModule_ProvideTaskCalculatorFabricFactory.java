/*
 * Yields the TaskCalculatorFactory that NetworkModule_ProvideSyncRepositoryFactory takes as input.
 * NetworkModule.provideTaskCalculatorFabric builds it from a UserIdProvider and a CacheController.
 * Each get() resolves both inputs and calls the module again, with no caching at this level.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.service.CacheController;

public final class NetworkModule_ProvideTaskCalculatorFabricFactory implements Factory<TaskCalculatorFactory> {
  private final NetworkModule module;

  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<CacheController> cacheControllerProvider;

  public NetworkModule_ProvideTaskCalculatorFabricFactory(NetworkModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<CacheController> cacheControllerProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.cacheControllerProvider = cacheControllerProvider;
  }

  @Override
  public TaskCalculatorFactory get() {
    // The user-id provider is asked before the cache controller. If the first throws, the second
    // is never requested.
    return provideTaskCalculatorFabric(module, userIdProvider.get(), cacheControllerProvider.get());
  }

  public static NetworkModule_ProvideTaskCalculatorFabricFactory create(NetworkModule module,
      Provider<UserIdProvider> userIdProvider, Provider<CacheController> cacheControllerProvider) {
    return new NetworkModule_ProvideTaskCalculatorFabricFactory(module, userIdProvider, cacheControllerProvider);
  }

  public static TaskCalculatorFactory provideTaskCalculatorFabric(NetworkModule instance,
      UserIdProvider userIdProvider, CacheController cacheController) {
    // Throws NullPointerException instead of returning null if the module produces nothing.
    return Preconditions.checkNotNullFromProvides(instance.provideTaskCalculatorFabric(userIdProvider, cacheController));
  }
}
