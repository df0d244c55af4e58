/*
 * Supplies a ZenvirenCatalogsService by handing the Retrofit, a ServerResponseStorer and a
 * RequestBuilder to UserModule.provideCatalogService. Nothing is cached here: every get() reads
 * the three providers and asks the module again.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService;

import retrofit2.Retrofit;

/**
 * Supplies the catalogs service proxy over the shared Retrofit.
 */
public final class UserModule_ProvideCatalogServiceFactory implements Factory<ZenvirenCatalogsService> {
  private final UserModule module;

  /**
   * Retrofit the module builds the catalogs service on, the same provider type the forms,
   * knowledge and login-flow factories take.
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_ProvideCatalogServiceFactory(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public ZenvirenCatalogsService get() {
    // Reads follow the module method's parameters: Retrofit, then storer, then request builder.
    return provideCatalogService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_ProvideCatalogServiceFactory create(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_ProvideCatalogServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  /**
   * A null returned by the module is rejected by checkNotNullFromProvides with a
   * NullPointerException, so callers never receive null.
   */
  public static ZenvirenCatalogsService provideCatalogService(UserModule instance, Retrofit retrofit, ServerResponseStorer storer, RequestBuilder requestBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.provideCatalogService(retrofit, storer, requestBuilder));
  }
}
