/*
 * Supplies OrganisationService instances to the dependency graph. It draws the same three inputs
 * as the forms-service factory (a Retrofit, a ServerResponseStorer and a RequestBuilder) and
 * passes them, in that order, to NetworkModule.provideOrganisationService. A null result from the
 * module is rejected with a NullPointerException. The service produced here is the input that the
 * organisation-repository factory expects.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.newdesign.data.api.OrganisationService;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideOrganisationServiceFactory implements Factory<OrganisationService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public NetworkModule_ProvideOrganisationServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public OrganisationService get() {
    // Each call pulls fresh values from all three providers and builds a new result through the
    // module. Whether those values are shared instances depends on how their bindings are scoped.
    return provideOrganisationService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static NetworkModule_ProvideOrganisationServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider,
      Provider<RequestBuilder> requestBuilderProvider) {
    return new NetworkModule_ProvideOrganisationServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  /**
   * This static form skips the providers, so callers that already hold the three dependencies can
   * build the service directly with the same null check.
   */
  public static OrganisationService provideOrganisationService(NetworkModule instance,
      Retrofit retrofit, ServerResponseStorer storer, RequestBuilder requestBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.provideOrganisationService(retrofit, storer, requestBuilder));
  }
}
