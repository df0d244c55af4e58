/*
 * Supplies a FirePersonService by calling UserModule.provideAccountDisableService with a Retrofit
 * instance, a ServerResponseStorer and a RequestBuilder taken from providers. No result is cached:
 * every get() asks each provider again and calls the module again.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.FirePersonService;
import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;

import retrofit2.Retrofit;

public final class UserModule_ProvideAccountDisableServiceFactory implements Factory<FirePersonService> {
  private final UserModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_ProvideAccountDisableServiceFactory(UserModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public FirePersonService get() {
    // Resolves Retrofit, then the storer, then the request builder. If any provider throws, the
    // module method is never called.
    return provideAccountDisableService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_ProvideAccountDisableServiceFactory create(UserModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_ProvideAccountDisableServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  public static FirePersonService provideAccountDisableService(UserModule instance,
      Retrofit retrofit, ServerResponseStorer storer, RequestBuilder requestBuilder) {
    // checkNotNullFromProvides rejects a null service with NullPointerException, so consumers of
    // FirePersonService never see null from this binding.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountDisableService(retrofit, storer, requestBuilder));
  }
}
