/*
 * Resolves the files directory by taking the Context from its provider on each get() and passing
 * it to the module. The returned File is then null-checked, and the module and Context provider
 * stay fixed from construction.
 */
package net.pellania.androidclient.di.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * Supplies the files directory File built from the application Context.
 */
public final class AppModule_ProvideFilesDirFactory implements Factory<File> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideFilesDirFactory(AppModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public File get() {
    return provideFilesDir(module, appContextProvider.get());
  }

  public static AppModule_ProvideFilesDirFactory create(AppModule module, Provider<Context> appContextProvider) {
    return new AppModule_ProvideFilesDirFactory(module, appContextProvider);
  }

  /**
   * Can also be called directly with a Context already obtained, and it asks the module afresh on
   * every invocation.
   */
  public static File provideFilesDir(AppModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideFilesDir(appContext));
  }
}
