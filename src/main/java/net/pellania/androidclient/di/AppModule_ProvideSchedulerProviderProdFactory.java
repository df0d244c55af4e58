/*
 * Supplies a SchedulerProvider from AppModule.provideSchedulerProviderProd, which takes no
 * dependencies. A null result is rejected before it reaches the caller.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.pellania.androidclient.common.schedulers.SchedulerProvider;

public final class AppModule_ProvideSchedulerProviderProdFactory implements Factory<SchedulerProvider> {
  private final AppModule module;

  public AppModule_ProvideSchedulerProviderProdFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    // Calls the module again on each get, so this class holds no SchedulerProvider between calls.
    return provideSchedulerProviderProd(module);
  }

  public static AppModule_ProvideSchedulerProviderProdFactory create(AppModule module) {
    return new AppModule_ProvideSchedulerProviderProdFactory(module);
  }

  public static SchedulerProvider provideSchedulerProviderProd(AppModule instance) {
    // A null return from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideSchedulerProviderProd());
  }
}
