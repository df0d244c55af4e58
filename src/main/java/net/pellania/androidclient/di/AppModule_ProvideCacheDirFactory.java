/*
 * Supplies the cache directory File by passing the application Context to
 * AppModule.provideCacheDir. The context is taken from its Provider on every get, and a null
 * result is rejected.
 */
package net.pellania.androidclient.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class AppModule_ProvideCacheDirFactory implements Factory<File> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideCacheDirFactory(AppModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public File get() {
    // No File is kept in this class: each get asks the module again.
    return provideCacheDir(module, appContextProvider.get());
  }

  public static AppModule_ProvideCacheDirFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideCacheDirFactory(module, appContextProvider);
  }

  public static File provideCacheDir(AppModule instance, Context appContext) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCacheDir(appContext));
  }
}
