/*
 * Supplies an AssetManager by taking the application Context from its provider and handing it to
 * the module's provideAssetManager. The context is fetched on each get. The static helper throws
 * NullPointerException if the module returns null, so no null AssetManager reaches a caller.
 */
package net.pellania.androidclient.di.app;

import android.content.Context;
import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAssetManagerFactory implements Factory<AssetManager> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideAssetManagerFactory(AppModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AssetManager get() {
    return provideAssetManager(module, appContextProvider.get());
  }

  public static AppModule_ProvideAssetManagerFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideAssetManagerFactory(module, appContextProvider);
  }

  public static AssetManager provideAssetManager(AppModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideAssetManager(appContext));
  }
}
