/*
 * Adapts NetworkModule's catalog repository method to Dagger's Factory interface. create captures
 * the module together with providers for the cache controller and the catalogs service. Each get()
 * resolves both providers and passes them to the static method, which asks the module for the
 * repository and rejects null. Nothing is cached here, so repeated get() calls return whatever the
 * module builds each time.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService;
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository;
import net.pellania.androidclient.service.CacheController;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideCatalogsRepositoryFactory implements Factory<CatalogRepository> {
  private final NetworkModule module;

  private final Provider<CacheController> cacheControllerProvider;

  private final Provider<ZenvirenCatalogsService> catalogsServiceProvider;

  public NetworkModule_ProvideCatalogsRepositoryFactory(NetworkModule module,
      Provider<CacheController> cacheControllerProvider,
      Provider<ZenvirenCatalogsService> catalogsServiceProvider) {
    this.module = module;
    this.cacheControllerProvider = cacheControllerProvider;
    this.catalogsServiceProvider = catalogsServiceProvider;
  }

  @Override
  public CatalogRepository get() {
    // The cache controller provider is resolved before the service provider; resolving the service
    // may in turn build Retrofit and the request builder.
    return provideCatalogsRepository(module, cacheControllerProvider.get(), catalogsServiceProvider.get());
  }

  public static NetworkModule_ProvideCatalogsRepositoryFactory create(NetworkModule module,
      Provider<CacheController> cacheControllerProvider,
      Provider<ZenvirenCatalogsService> catalogsServiceProvider) {
    return new NetworkModule_ProvideCatalogsRepositoryFactory(module, cacheControllerProvider, catalogsServiceProvider);
  }

  public static CatalogRepository provideCatalogsRepository(NetworkModule instance,
      CacheController cacheController, ZenvirenCatalogsService catalogsService) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCatalogsRepository(cacheController, catalogsService));
  }
}
