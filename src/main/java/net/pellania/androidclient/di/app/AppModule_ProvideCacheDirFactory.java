/*
 * Supplies a File for the cache directory by passing the application Context from its provider to
 * the module's provideCacheDir. The Context is re-read from the provider on every get. A null File
 * from the module raises NullPointerException instead of reaching callers.
 */
package net.pellania.androidclient.di.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class AppModule_ProvideCacheDirFactory implements Factory<File> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideCacheDirFactory(AppModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public File get() {
    return provideCacheDir(module, appContextProvider.get());
  }

  public static AppModule_ProvideCacheDirFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideCacheDirFactory(module, appContextProvider);
  }

  public static File provideCacheDir(AppModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheDir(appContext));
  }
}
