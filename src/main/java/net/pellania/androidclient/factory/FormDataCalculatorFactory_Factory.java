/*
 * Builds FormDataCalculatorFactory objects for Dagger. get() asks the stored provider for a
 * CatalogDependencyCalculatorHolder and passes it to newInstance, which calls the constructor.
 * create() only wraps a provider, so the holder is looked up again on every get().
 */
package net.pellania.androidclient.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.CatalogDependencyCalculatorHolder;

public final class FormDataCalculatorFactory_Factory implements Factory<FormDataCalculatorFactory> {
  private final Provider<CatalogDependencyCalculatorHolder> cdHolderProvider;

  public FormDataCalculatorFactory_Factory(
      Provider<CatalogDependencyCalculatorHolder> cdHolderProvider) {
    this.cdHolderProvider = cdHolderProvider;
  }

  @Override
  public FormDataCalculatorFactory get() {
    // Returns a new FormDataCalculatorFactory on each call. Whether the holder is shared depends
    // on how its provider is scoped.
    return newInstance(cdHolderProvider.get());
  }

  public static FormDataCalculatorFactory_Factory create(
      Provider<CatalogDependencyCalculatorHolder> cdHolderProvider) {
    return new FormDataCalculatorFactory_Factory(cdHolderProvider);
  }

  public static FormDataCalculatorFactory newInstance(CatalogDependencyCalculatorHolder cdHolder) {
    return new FormDataCalculatorFactory(cdHolder);
  }
}
