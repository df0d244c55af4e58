/*
 * Supplies ChooseOrgComponentFactory from a single ChooseOrgFeatureFactory provider, resolving it
 * only inside get and building a new component factory on each call. newInstance takes the feature
 * factory directly, for callers outside the provider graph.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChooseOrgComponentFactory_Factory implements Factory<ChooseOrgComponentFactory> {
  private final Provider<ChooseOrgFeatureFactory> factoryProvider;

  public ChooseOrgComponentFactory_Factory(Provider<ChooseOrgFeatureFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ChooseOrgComponentFactory get() {
    // Nothing is cached here: two calls give two objects.
    return newInstance(factoryProvider.get());
  }

  public static ChooseOrgComponentFactory_Factory create(
      Provider<ChooseOrgFeatureFactory> factoryProvider) {
    return new ChooseOrgComponentFactory_Factory(factoryProvider);
  }

  public static ChooseOrgComponentFactory newInstance(ChooseOrgFeatureFactory factory) {
    return new ChooseOrgComponentFactory(factory);
  }
}
