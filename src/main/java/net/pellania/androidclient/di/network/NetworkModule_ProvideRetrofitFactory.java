/*
 * Builds the Retrofit instance that the forms-service and organisation-service factories consume.
 * get() resolves a base URL string and then an OkHttpClient, which comes from the user-id-based
 * client factory in this package. It passes both to NetworkModule.provideRetrofit and rejects a
 * null result with a NullPointerException.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  /**
   * The base URL is injected as a plain String provider, so whichever String binding the graph
   * offers becomes the address given to the module.
   */
  private final Provider<String> baseUrlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module,
      Provider<String> baseUrlProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The URL is resolved before the client. A failing URL provider therefore means no
    // OkHttpClient is requested on that call.
    return provideRetrofit(module, baseUrlProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module,
      Provider<String> baseUrlProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, baseUrlProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, String baseUrl,
      OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(baseUrl, okHttpClient));
  }
}
