/*
 * Supplies an AssetManager by passing the application Context to AppModule.provideAssetManager.
 * Each get fetches the context from its Provider, so this class holds no context between calls.
 * The static helper rejects a null result.
 */
package net.pellania.androidclient.di;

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
    // Delegates to the static helper so that code holding a module and a context directly can use
    // the same checked path.
    return provideAssetManager(module, appContextProvider.get());
  }

  public static AppModule_ProvideAssetManagerFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideAssetManagerFactory(module, appContextProvider);
  }

  public static AssetManager provideAssetManager(AppModule instance, Context appContext) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideAssetManager(appContext));
  }
}
