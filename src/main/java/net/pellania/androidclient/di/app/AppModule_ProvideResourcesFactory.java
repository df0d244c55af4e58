/*
 * Obtains Resources through the module from the Context supplied on each get() and returns the
 * result only if it is non-null.
 */
package net.pellania.androidclient.di.app;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the Resources of the application Context.
 */
public final class AppModule_ProvideResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideResourcesFactory(AppModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Resources get() {
    return provideResources(module, appContextProvider.get());
  }

  public static AppModule_ProvideResourcesFactory create(AppModule module, Provider<Context> appContextProvider) {
    return new AppModule_ProvideResourcesFactory(module, appContextProvider);
  }

  /**
   * The static helper that get() calls; a null Resources triggers NullPointerException.
   */
  public static Resources provideResources(AppModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideResources(appContext));
  }
}
