/*
 * Builds the OkHttpClient for the graph by passing a user id, taken from an Integer provider, to
 * NetworkModule.provideOkHttpClient. Each get() resolves the id again and calls the module again;
 * nothing is kept between calls.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Integer> userIdProvider;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
      Provider<Integer> userIdProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
  }

  @Override
  public OkHttpClient get() {
    // The Integer from the provider is unboxed to the int parameter, so a null id throws a
    // NullPointerException before the module runs.
    return provideOkHttpClient(module, userIdProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
      Provider<Integer> userIdProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, userIdProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance, int userId) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(userId));
  }
}
