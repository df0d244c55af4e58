/*
 * Supplies DirManagerSimple through Dagger's Factory contract. get() pulls a FileHelper and a
 * Jackson JsonFactory from the stored providers and passes them to newInstance(), which calls the
 * constructor. create() only wraps the providers.
 */
package net.pellania.androidclient.newdesign.account;

import com.fasterxml.jackson.core.JsonFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DirManagerSimple_Factory implements Factory<DirManagerSimple> {
  private final Provider<FileHelper> fileHelperProvider;

  private final Provider<JsonFactory> jsonFactoryProvider;

  public DirManagerSimple_Factory(Provider<FileHelper> fileHelperProvider,
      Provider<JsonFactory> jsonFactoryProvider) {
    this.fileHelperProvider = fileHelperProvider;
    this.jsonFactoryProvider = jsonFactoryProvider;
  }

  @Override
  public DirManagerSimple get() {
    // Both providers are asked again on every call, so each DirManagerSimple gets whatever
    // instances their scoping yields.
    return newInstance(fileHelperProvider.get(), jsonFactoryProvider.get());
  }

  public static DirManagerSimple_Factory create(Provider<FileHelper> fileHelperProvider,
      Provider<JsonFactory> jsonFactoryProvider) {
    return new DirManagerSimple_Factory(fileHelperProvider, jsonFactoryProvider);
  }

  public static DirManagerSimple newInstance(FileHelper fileHelper, JsonFactory jsonFactory) {
    return new DirManagerSimple(fileHelper, jsonFactory);
  }
}
