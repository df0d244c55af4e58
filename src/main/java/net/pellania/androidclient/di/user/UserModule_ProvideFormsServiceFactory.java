/*
 * Supplies a ZenvirenFormsService by passing the Retrofit, a ServerResponseStorer and a
 * RequestBuilder to UserModule.provideFormsService. Every get() reads the three providers and
 * calls the module again; no service is kept here.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;

import retrofit2.Retrofit;

/**
 * Supplies the forms service proxy over the shared Retrofit.
 */
public final class UserModule_ProvideFormsServiceFactory implements Factory<ZenvirenFormsService> {
  private final UserModule module;

  /**
   * Retrofit the forms service is built on, fetched anew on each get().
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_ProvideFormsServiceFactory(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public ZenvirenFormsService get() {
    // Dependencies are read in the module method's order: Retrofit, storer, request builder.
    return provideFormsService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_ProvideFormsServiceFactory create(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_ProvideFormsServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  /**
   * Static route for callers holding all three dependencies. A null from the module becomes a
   * NullPointerException instead of a null result.
   */
  public static ZenvirenFormsService provideFormsService(UserModule instance, Retrofit retrofit, ServerResponseStorer storer, RequestBuilder requestBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.provideFormsService(retrofit, storer, requestBuilder));
  }
}
