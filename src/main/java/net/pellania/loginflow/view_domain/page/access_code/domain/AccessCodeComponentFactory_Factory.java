/*
 * Builds AccessCodeComponentFactory objects for Dagger's dependency graph. The constructor stores
 * the single AccessCodeFeatureFactory provider. Each get() pulls one value from that provider and
 * passes it to newInstance, which calls the constructor.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccessCodeComponentFactory_Factory implements Factory<AccessCodeComponentFactory> {
  private final Provider<AccessCodeFeatureFactory> featureFactoryProvider;

  public AccessCodeComponentFactory_Factory(
      Provider<AccessCodeFeatureFactory> featureFactoryProvider) {
    this.featureFactoryProvider = featureFactoryProvider;
  }

  @Override
  public AccessCodeComponentFactory get() {
    // Each call makes a new AccessCodeComponentFactory. Whether the feature factory inside it is
    // shared across calls depends on the provider passed in.
    return newInstance(featureFactoryProvider.get());
  }

  public static AccessCodeComponentFactory_Factory create(
      Provider<AccessCodeFeatureFactory> featureFactoryProvider) {
    return new AccessCodeComponentFactory_Factory(featureFactoryProvider);
  }

  public static AccessCodeComponentFactory newInstance(AccessCodeFeatureFactory featureFactory) {
    return new AccessCodeComponentFactory(featureFactory);
  }
}
