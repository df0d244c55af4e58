/*
 * Supplies the external storage directory File from AppModule.provideExternalStorageDirectory,
 * which needs no inputs. A null result is rejected.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class AppModule_ProvideExternalStorageDirectoryFactory implements Factory<File> {
  private final AppModule module;

  public AppModule_ProvideExternalStorageDirectoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    // Calls the module again on every get, so this class caches nothing.
    return provideExternalStorageDirectory(module);
  }

  public static AppModule_ProvideExternalStorageDirectoryFactory create(AppModule module) {
    return new AppModule_ProvideExternalStorageDirectoryFactory(module);
  }

  public static File provideExternalStorageDirectory(AppModule instance) {
    // A null directory from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideExternalStorageDirectory());
  }
}
