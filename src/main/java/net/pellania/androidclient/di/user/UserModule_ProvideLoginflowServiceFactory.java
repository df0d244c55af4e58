/*
 * Supplies a ZenvirenLoginflowService by passing the Retrofit, a ServerResponseStorer and a
 * RequestBuilder to UserModule.provideLoginflowService. Nothing is cached: every get() reads all
 * three providers and calls the module anew.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.ZenvirenLoginflowService;

import retrofit2.Retrofit;

/**
 * Supplies the login-flow service proxy over the shared Retrofit.
 */
public final class UserModule_ProvideLoginflowServiceFactory implements Factory<ZenvirenLoginflowService> {
  private final UserModule module;

  /**
   * Retrofit the login-flow service is built on, the same provider type the other service
   * factories of this module take.
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_ProvideLoginflowServiceFactory(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public ZenvirenLoginflowService get() {
    // Reads follow the module method's parameters: Retrofit, then storer, then request builder.
    return provideLoginflowService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_ProvideLoginflowServiceFactory create(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_ProvideLoginflowServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  /**
   * Static route for callers holding the three dependencies. A null from the module is rejected
   * with a NullPointerException, so callers never receive null.
   */
  public static ZenvirenLoginflowService provideLoginflowService(UserModule instance, Retrofit retrofit, ServerResponseStorer storer, RequestBuilder requestBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginflowService(retrofit, storer, requestBuilder));
  }
}
