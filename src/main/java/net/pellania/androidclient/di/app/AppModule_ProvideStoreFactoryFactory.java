/*
 * Wraps the module's no-argument StoreFactory method in a Factory. get() delegates through the
 * static helper, which fails fast on a null result.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.pellania.whitetea.core.StoreFactory;

/**
 * Supplies a new StoreFactory on every call.
 */
public final class AppModule_ProvideStoreFactoryFactory implements Factory<StoreFactory> {
  private final AppModule module;

  public AppModule_ProvideStoreFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public StoreFactory get() {
    return provideStoreFactory(module);
  }

  public static AppModule_ProvideStoreFactoryFactory create(AppModule module) {
    return new AppModule_ProvideStoreFactoryFactory(module);
  }

  /**
   * The module is asked on every call, and this class caches no instance.
   */
  public static StoreFactory provideStoreFactory(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideStoreFactory());
  }
}
