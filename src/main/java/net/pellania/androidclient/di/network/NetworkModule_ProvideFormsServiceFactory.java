/*
 * Lets the dependency graph obtain a ZenvirenFormsService through Dagger's Factory interface. The
 * constructor or create stores the module and three providers. get() resolves those providers and
 * passes the results to the static provideFormsService, which delegates to the module and refuses
 * a null result. The Retrofit and RequestBuilder it consumes come from the Retrofit and
 * request-builder factories in this package. Nothing is cached, so every get() runs the module
 * method again.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;

import retrofit2.Retrofit;

/**
 * Supplies ZenvirenFormsService by calling NetworkModule.provideFormsService with a Retrofit, a
 * ServerResponseStorer and a RequestBuilder drawn fresh from their providers.
 */
public final class NetworkModule_ProvideFormsServiceFactory implements Factory<ZenvirenFormsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public NetworkModule_ProvideFormsServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public ZenvirenFormsService get() {
    // Arguments are evaluated left to right, so if one provider throws, the later providers and
    // the module method are never reached.
    return provideFormsService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static NetworkModule_ProvideFormsServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    return new NetworkModule_ProvideFormsServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  public static ZenvirenFormsService provideFormsService(NetworkModule instance, Retrofit retrofit,
      ServerResponseStorer storer, RequestBuilder requestBuilder) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // faulty provider method fails here rather than at the service's first use.
    return Preconditions.checkNotNullFromProvides(instance.provideFormsService(retrofit, storer, requestBuilder));
  }
}
