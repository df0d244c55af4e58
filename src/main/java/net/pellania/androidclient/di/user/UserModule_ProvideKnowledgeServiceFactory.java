/*
 * Supplies a KnowledgeService by handing the Retrofit, a ServerResponseStorer and a RequestBuilder
 * to UserModule.provideKnowledgeService. Each get() reads the three providers and asks the module
 * again, so this factory holds nothing between calls.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.KnowledgeService;
import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;

import retrofit2.Retrofit;

/**
 * Supplies the KnowledgeService proxy over the shared Retrofit.
 */
public final class UserModule_ProvideKnowledgeServiceFactory implements Factory<KnowledgeService> {
  private final UserModule module;

  /**
   * Retrofit the knowledge service is built on; it is fetched again on every get().
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServerResponseStorer> storerProvider;

  private final Provider<RequestBuilder> requestBuilderProvider;

  public UserModule_ProvideKnowledgeServiceFactory(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.storerProvider = storerProvider;
    this.requestBuilderProvider = requestBuilderProvider;
  }

  @Override
  public KnowledgeService get() {
    // The three providers are read in the module method's parameter order before the module builds
    // the service.
    return provideKnowledgeService(module, retrofitProvider.get(), storerProvider.get(), requestBuilderProvider.get());
  }

  public static UserModule_ProvideKnowledgeServiceFactory create(UserModule module, Provider<Retrofit> retrofitProvider, Provider<ServerResponseStorer> storerProvider, Provider<RequestBuilder> requestBuilderProvider) {
    return new UserModule_ProvideKnowledgeServiceFactory(module, retrofitProvider, storerProvider, requestBuilderProvider);
  }

  /**
   * Works without providers when the Retrofit, storer and request builder are at hand.
   * checkNotNullFromProvides turns a null from the module into a NullPointerException.
   */
  public static KnowledgeService provideKnowledgeService(UserModule instance, Retrofit retrofit, ServerResponseStorer storer, RequestBuilder requestBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.provideKnowledgeService(retrofit, storer, requestBuilder));
  }
}
