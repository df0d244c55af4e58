/*
 * Returns the module's production SchedulerProvider through get(), with no inputs and a null check
 * on the result.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.pellania.androidclient.common.schedulers.SchedulerProvider;

/**
 * Supplies the production SchedulerProvider.
 */
public final class AppModule_ProvideSchedulerProviderProdFactory implements Factory<SchedulerProvider> {
  private final AppModule module;

  public AppModule_ProvideSchedulerProviderProdFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    return provideSchedulerProviderProd(module);
  }

  public static AppModule_ProvideSchedulerProviderProdFactory create(AppModule module) {
    return new AppModule_ProvideSchedulerProviderProdFactory(module);
  }

  /**
   * Delegates to the module's provideSchedulerProviderProd, and a null result surfaces as
   * NullPointerException, so consumers never receive null.
   */
  public static SchedulerProvider provideSchedulerProviderProd(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSchedulerProviderProd());
  }
}
