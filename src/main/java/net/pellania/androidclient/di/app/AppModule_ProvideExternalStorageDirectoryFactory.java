/*
 * Hands out the File from the module's parameterless external-storage method after checking it is
 * not null. With no providers, get() depends only on the module instance stored at construction.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

/**
 * Supplies the shared external storage root; the module needs no context for it.
 */
public final class AppModule_ProvideExternalStorageDirectoryFactory implements Factory<File> {
  private final AppModule module;

  public AppModule_ProvideExternalStorageDirectoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    return provideExternalStorageDirectory(module);
  }

  public static AppModule_ProvideExternalStorageDirectoryFactory create(AppModule module) {
    return new AppModule_ProvideExternalStorageDirectoryFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException here, so the File handed out is never
   * null.
   */
  public static File provideExternalStorageDirectory(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideExternalStorageDirectory());
  }
}
