/*
 * Supplies DirManagerTemp through Dagger's Factory contract from three directory providers: cache,
 * files and external storage. get() resolves all three and passes them positionally to
 * newInstance(), which calls the constructor.
 */
package net.pellania.androidclient.newdesign.account;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class DirManagerTemp_Factory implements Factory<DirManagerTemp> {
  private final Provider<File> cacheDirProvider;

  private final Provider<File> filesDirProvider;

  private final Provider<File> externalStorageDirectoryProvider;

  public DirManagerTemp_Factory(Provider<File> cacheDirProvider, Provider<File> filesDirProvider,
      Provider<File> externalStorageDirectoryProvider) {
    this.cacheDirProvider = cacheDirProvider;
    this.filesDirProvider = filesDirProvider;
    this.externalStorageDirectoryProvider = externalStorageDirectoryProvider;
  }

  @Override
  public DirManagerTemp get() {
    // All three providers have the same type File, so swapping two of them would still compile.
    // Only their order here and in the constructor decides which directory DirManagerTemp treats
    // as cache, files or external storage.
    return newInstance(cacheDirProvider.get(), filesDirProvider.get(), externalStorageDirectoryProvider.get());
  }

  public static DirManagerTemp_Factory create(Provider<File> cacheDirProvider,
      Provider<File> filesDirProvider, Provider<File> externalStorageDirectoryProvider) {
    return new DirManagerTemp_Factory(cacheDirProvider, filesDirProvider, externalStorageDirectoryProvider);
  }

  public static DirManagerTemp newInstance(File cacheDir, File filesDir,
      File externalStorageDirectory) {
    return new DirManagerTemp(cacheDir, filesDir, externalStorageDirectory);
  }
}
