/*
 * Supplies a ZenvirenCatalogsService by calling UserModule.provideCatalogService with Retrofit, a
 * ServerResponseStorer and a RequestBuilder from providers. The factory keeps only those provider
 * references; each get() resolves them again and calls the module again.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService;

import retrofit2.Retrofit;

public final class UserModule_ProvideCatalogServiceFactory implements Factory<ZenvirenCatalogsService> {
  private final UserModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_ProvideCatalogServiceFactory(UserModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public ZenvirenCatalogsService get() {
    // Resolution order is Retrofit, storer, request builder; an exception from an earlier provider
    // stops the later ones and skips the module call.
    return provideCatalogService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_ProvideCatalogServiceFactory create(UserModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_ProvideCatalogServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  public static ZenvirenCatalogsService provideCatalogService(UserModule instance, Retrofit retrofit,
      ServerResponseStorer storer, RequestBuilder requestBuilder) {
    // A null service returned by the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideCatalogService(retrofit, storer, requestBuilder));
  }
}
