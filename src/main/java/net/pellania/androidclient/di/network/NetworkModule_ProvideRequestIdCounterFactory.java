/*
 * Supplies a RequestIdCounter by calling NetworkModule.provideRequestIdCounter, which takes no
 * inputs. The counter feeds the request-builder factory.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter;

public final class NetworkModule_ProvideRequestIdCounterFactory implements Factory<RequestIdCounter> {
  private final NetworkModule module;

  public NetworkModule_ProvideRequestIdCounterFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public RequestIdCounter get() {
    // No providers are involved, so get() only repeats the module call. This factory keeps no
    // counter of its own and never shares one between calls.
    return provideRequestIdCounter(module);
  }

  public static NetworkModule_ProvideRequestIdCounterFactory create(NetworkModule module) {
    return new NetworkModule_ProvideRequestIdCounterFactory(module);
  }

  public static RequestIdCounter provideRequestIdCounter(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRequestIdCounter());
  }
}
