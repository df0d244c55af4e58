/*
 * Creates AuthorizationApiFactory objects from an OkHttpClient, a Retrofit Converter.Factory and a
 * CallAdapter.Factory. The three providers are stored at construction but read only when get runs,
 * in constructor-argument order.
 */
package net.pellania.loginflow.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public final class AuthorizationApiFactory_Factory implements Factory<AuthorizationApiFactory> {
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

  public AuthorizationApiFactory_Factory(Provider<OkHttpClient> httpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  @Override
  public AuthorizationApiFactory get() {
    // Each call resolves all three providers and builds a new AuthorizationApiFactory, so two get
    // calls give two distinct objects.
    return newInstance(httpClientProvider.get(), converterFactoryProvider.get(), callAdapterFactoryProvider.get());
  }

  public static AuthorizationApiFactory_Factory create(Provider<OkHttpClient> httpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    return new AuthorizationApiFactory_Factory(httpClientProvider, converterFactoryProvider, callAdapterFactoryProvider);
  }

  /**
   * Builds directly from dependencies already in hand and skips the providers; get uses this same
   * path.
   */
  public static AuthorizationApiFactory newInstance(OkHttpClient httpClient,
      Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
    return new AuthorizationApiFactory(httpClient, converterFactory, callAdapterFactory);
  }
}
