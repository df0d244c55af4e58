/*
 * Adapts NetworkModule's form repository method to Dagger's Factory interface. create captures the
 * module and a forms-service provider. Each get() resolves the service and passes it to the static
 * method, which asks the module for the repository and throws NullPointerException if the module
 * returns null. No instance is kept here; reuse comes only from a caching wrapper around this
 * factory.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;
import net.pellania.androidclient.newdesign.data.repository.FormRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideFormRepositoryFactory implements Factory<FormRepository> {
  private final NetworkModule module;

  private final Provider<ZenvirenFormsService> formsServiceProvider;

  public NetworkModule_ProvideFormRepositoryFactory(NetworkModule module,
      Provider<ZenvirenFormsService> formsServiceProvider) {
    this.module = module;
    this.formsServiceProvider = formsServiceProvider;
  }

  @Override
  public FormRepository get() {
    // Resolving the forms service here may build Retrofit, the storer and the request builder on
    // first use.
    return provideFormRepository(module, formsServiceProvider.get());
  }

  public static NetworkModule_ProvideFormRepositoryFactory create(NetworkModule module,
      Provider<ZenvirenFormsService> formsServiceProvider) {
    return new NetworkModule_ProvideFormRepositoryFactory(module, formsServiceProvider);
  }

  // Static so callers that already hold a forms service can build the repository without a factory
  // instance.
  public static FormRepository provideFormRepository(NetworkModule instance,
      ZenvirenFormsService formsService) {
    return Preconditions.checkNotNullFromProvides(instance.provideFormRepository(formsService));
  }
}
