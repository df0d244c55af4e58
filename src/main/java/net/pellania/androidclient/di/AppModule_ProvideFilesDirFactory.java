/*
 * Supplies the files directory File by passing the application Context to
 * AppModule.provideFilesDir. The context is fetched from its Provider on each get, and a null
 * result is rejected.
 */
package net.pellania.androidclient.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class AppModule_ProvideFilesDirFactory implements Factory<File> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideFilesDirFactory(AppModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public File get() {
    // Nothing is cached here: each call reaches the module method again.
    return provideFilesDir(module, appContextProvider.get());
  }

  public static AppModule_ProvideFilesDirFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideFilesDirFactory(module, appContextProvider);
  }

  public static File provideFilesDir(AppModule instance, Context appContext) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFilesDir(appContext));
  }
}
