/*
 * Supplies a CatalogRepository by giving a CacheController and a ZenvirenCatalogsService to
 * UserModule.provideCatalogsRepository. Each get() reads both providers and calls the module
 * again, so this factory keeps no repository between calls.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.data.api.ZenvirenCatalogsService;
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository;
import net.pellania.androidclient.service.CacheController;

/**
 * Supplies the CatalogRepository over the cache and the catalogs service.
 */
public final class UserModule_ProvideCatalogsRepositoryFactory implements Factory<CatalogRepository> {
  private final UserModule module;

  private final Provider<CacheController> cacheControllerProvider;

  /**
   * Source of the catalogs service that the repository is built over.
   */
  private final Provider<ZenvirenCatalogsService> catalogsServiceProvider;

  public UserModule_ProvideCatalogsRepositoryFactory(UserModule module, Provider<CacheController> cacheControllerProvider, Provider<ZenvirenCatalogsService> catalogsServiceProvider) {
    this.module = module;
    this.cacheControllerProvider = cacheControllerProvider;
    this.catalogsServiceProvider = catalogsServiceProvider;
  }

  @Override
  public CatalogRepository get() {
    // The cache controller is read before the service, and both are fetched on every call.
    return provideCatalogsRepository(module, cacheControllerProvider.get(), catalogsServiceProvider.get());
  }

  public static UserModule_ProvideCatalogsRepositoryFactory create(UserModule module, Provider<CacheController> cacheControllerProvider, Provider<ZenvirenCatalogsService> catalogsServiceProvider) {
    return new UserModule_ProvideCatalogsRepositoryFactory(module, cacheControllerProvider, catalogsServiceProvider);
  }

  /**
   * Static form for callers that already hold both dependencies. A null from the module throws a
   * NullPointerException through checkNotNullFromProvides.
   */
  public static CatalogRepository provideCatalogsRepository(UserModule instance, CacheController cacheController, ZenvirenCatalogsService catalogsService) {
    return Preconditions.checkNotNullFromProvides(instance.provideCatalogsRepository(cacheController, catalogsService));
  }
}
