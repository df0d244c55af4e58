/*
 * Creates the SyncService from a Retrofit instance, a ServerResponseStorer and a RequestBuilder
 * through NetworkModule.provideSyncService. The storer is the type made by
 * NetworkModule_ProvideServerResponseStorerFactory. The finished service is the first dependency
 * of NetworkModule_ProvideSyncRepositoryFactory, so this factory sits between those two in the
 * chain.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.SyncService;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideSyncServiceFactory implements Factory<SyncService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public NetworkModule_ProvideSyncServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider,
      Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public SyncService get() {
    // Retrofit is resolved first, then the storer, then the request builder. An exception from any
    // of them stops the call before the module runs.
    return provideSyncService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static NetworkModule_ProvideSyncServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    return new NetworkModule_ProvideSyncServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  public static SyncService provideSyncService(NetworkModule instance, Retrofit retrofit,
      ServerResponseStorer storer, RequestBuilder requestBuilder) {
    // A null service from the module becomes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncService(retrofit, storer, requestBuilder));
  }
}
