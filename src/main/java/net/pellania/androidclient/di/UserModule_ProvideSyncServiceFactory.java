/*
 * Produces a SyncService by handing the UserModule a ServerResponseStorer, a RequestBuilder, a
 * base URL string and an OkHttpClient, each taken from its own provider. create() builds the
 * factory, and get() resolves all four dependencies left to right. The static provideSyncService
 * then calls the module and rejects a null result with an exception. No result is kept, so every
 * get() builds from fresh provider lookups.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.SyncService;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideSyncServiceFactory implements Factory<SyncService> {
  private final UserModule module;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  /**
   * Supplies the base URL as a plain String, which this class passes through unchanged and does
   * not check.
   */
  private final Provider<String> baseUrlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public UserModule_ProvideSyncServiceFactory(UserModule module,
      Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider, Provider<String> baseUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public SyncService get() {
    return provideSyncService(module, storerProvider.get(), requestBuilderProvider.get(), baseUrlProvider.get(), okHttpClientProvider.get());
  }

  public static UserModule_ProvideSyncServiceFactory create(UserModule module,
      Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider, Provider<String> baseUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new UserModule_ProvideSyncServiceFactory(module, storerProvider, requestBuilderProvider, baseUrlProvider, okHttpClientProvider);
  }

  /**
   * Throws rather than returning null, so callers receive either a SyncService or an exception.
   */
  public static SyncService provideSyncService(UserModule instance, ServerResponseStorer storer,
      RequestBuilder requestBuilder, String baseUrl, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncService(storer, requestBuilder, baseUrl, okHttpClient));
  }
}
