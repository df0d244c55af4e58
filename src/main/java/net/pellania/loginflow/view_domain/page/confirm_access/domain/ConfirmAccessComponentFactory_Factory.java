/*
 * Supplies ConfirmAccessComponentFactory objects to Dagger. get() pulls one
 * ConfirmAccessFeatureFactory from the stored provider and passes it to the constructor. create()
 * wraps a provider into this factory, and newInstance() builds the object from a dependency the
 * caller already holds.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfirmAccessComponentFactory_Factory implements Factory<ConfirmAccessComponentFactory> {
  /**
   * This provider is asked again on every get(). Whether it returns the same feature factory each
   * time depends on how the provider was bound, not on this class.
   */
  private final Provider<ConfirmAccessFeatureFactory> confirmAccessFeatureFactoryProvider;

  public ConfirmAccessComponentFactory_Factory(
      Provider<ConfirmAccessFeatureFactory> confirmAccessFeatureFactoryProvider) {
    this.confirmAccessFeatureFactoryProvider = confirmAccessFeatureFactoryProvider;
  }

  @Override
  public ConfirmAccessComponentFactory get() {
    return newInstance(confirmAccessFeatureFactoryProvider.get());
  }

  public static ConfirmAccessComponentFactory_Factory create(
      Provider<ConfirmAccessFeatureFactory> confirmAccessFeatureFactoryProvider) {
    return new ConfirmAccessComponentFactory_Factory(confirmAccessFeatureFactoryProvider);
  }

  public static ConfirmAccessComponentFactory newInstance(
      ConfirmAccessFeatureFactory confirmAccessFeatureFactory) {
    return new ConfirmAccessComponentFactory(confirmAccessFeatureFactory);
  }
}
