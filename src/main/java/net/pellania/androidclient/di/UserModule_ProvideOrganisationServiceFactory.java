/*
 * Supplies an OrganisationService by forwarding a Retrofit, a ServerResponseStorer and a
 * RequestBuilder to UserModule.provideOrganisationService. Construction only captures the module
 * and providers. The dependencies are fetched when get() runs, once per call, in the order
 * retrofit, storer, request builder.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.OrganisationService;

import retrofit2.Retrofit;

public final class UserModule_ProvideOrganisationServiceFactory implements Factory<OrganisationService> {
  private final UserModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_ProvideOrganisationServiceFactory(UserModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public OrganisationService get() {
    // No instance is cached here, so two get() calls mean two calls into the module.
    return provideOrganisationService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_ProvideOrganisationServiceFactory create(UserModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_ProvideOrganisationServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  /**
   * Can be called directly with dependencies that are already built; it behaves like get() without
   * the provider lookups.
   */
  public static OrganisationService provideOrganisationService(UserModule instance,
      Retrofit retrofit, ServerResponseStorer storer, RequestBuilder requestBuilder) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideOrganisationService(retrofit, storer, requestBuilder));
  }
}
