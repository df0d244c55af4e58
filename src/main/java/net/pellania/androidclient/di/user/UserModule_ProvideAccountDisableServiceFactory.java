/*
 * Supplies a FirePersonService by passing the shared Retrofit, a ServerResponseStorer and a
 * RequestBuilder to UserModule.provideAccountDisableService. Each get() reads all three providers
 * and calls the module anew, so this factory holds no service between calls.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.FirePersonService;
import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;

import retrofit2.Retrofit;

/**
 * Supplies the FirePersonService proxy over the shared Retrofit.
 */
public final class UserModule_ProvideAccountDisableServiceFactory implements Factory<FirePersonService> {
  private final UserModule module;

  /**
   * Retrofit the module builds the service over; it is fetched again on every get().
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_ProvideAccountDisableServiceFactory(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public FirePersonService get() {
    // The three dependencies are taken in the module method's parameter order, and whatever the
    // module builds from them is returned unchanged.
    return provideAccountDisableService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_ProvideAccountDisableServiceFactory create(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_ProvideAccountDisableServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  /**
   * Usable without providers when the Retrofit, storer and request builder are already at hand;
   * checkNotNullFromProvides turns a null result into a NullPointerException.
   */
  public static FirePersonService provideAccountDisableService(UserModule instance, Retrofit retrofit, ServerResponseStorer storer, RequestBuilder requestBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountDisableService(retrofit, storer, requestBuilder));
  }
}
