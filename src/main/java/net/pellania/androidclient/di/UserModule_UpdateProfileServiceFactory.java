/*
 * Obtains an UpdateProfileService from the UserModule, given a Retrofit instance, a
 * ServerResponseStorer and a RequestBuilder. get() resolves the three providers in that order and
 * forwards them to the static updateProfileService helper, which calls the module and throws if it
 * returns null. Unlike the SyncService factory, this one receives a Retrofit rather than a raw
 * OkHttpClient and base URL.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.UpdateProfileService;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;

import retrofit2.Retrofit;

public final class UserModule_UpdateProfileServiceFactory implements Factory<UpdateProfileService> {
  private final UserModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_UpdateProfileServiceFactory(UserModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public UpdateProfileService get() {
    return updateProfileService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_UpdateProfileServiceFactory create(UserModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_UpdateProfileServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  /**
   * Can be called directly with already-built dependencies. The module is invoked once per call,
   * and nothing is reused between calls.
   */
  public static UpdateProfileService updateProfileService(UserModule instance, Retrofit retrofit,
      ServerResponseStorer storer, RequestBuilder requestBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.updateProfileService(retrofit, storer, requestBuilder));
  }
}
