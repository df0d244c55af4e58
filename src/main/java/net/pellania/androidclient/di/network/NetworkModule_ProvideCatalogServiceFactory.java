/*
 * Adapts NetworkModule's catalog service method to Dagger's Factory interface. create stores the
 * module plus providers for Retrofit, the server response storer and the request builder. Each
 * get() resolves all three, in that order, and hands them to the static method, which asks the
 * module for the service and rejects null. The factory itself keeps no instance, so any reuse
 * depends on the caller wrapping it, as DaggerUserComponent does with DoubleCheck.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideCatalogServiceFactory implements Factory<ZenvirenCatalogsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public NetworkModule_ProvideCatalogServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public ZenvirenCatalogsService get() {
    // Resolving the Retrofit provider first may build the OkHttp client as well, when that
    // provider is lazy and has not yet been called.
    return provideCatalogService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static NetworkModule_ProvideCatalogServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    return new NetworkModule_ProvideCatalogServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  // Static so callers holding resolved values can build the service without a factory instance. A
  // null return from the module throws NullPointerException.
  public static ZenvirenCatalogsService provideCatalogService(NetworkModule instance, Retrofit retrofit,
      ServerResponseStorer storer, RequestBuilder requestBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.provideCatalogService(retrofit, storer, requestBuilder));
  }
}
