/*
 * Hands Dagger ActivateAccountComponentFactory objects built from one
 * ActivateAccountFeatureFactory provider. get() resolves that provider and passes the result to
 * newInstance, which calls the constructor.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivateAccountComponentFactory_Factory implements Factory<ActivateAccountComponentFactory> {
  private final Provider<ActivateAccountFeatureFactory> accountFeatureFactoryProvider;

  public ActivateAccountComponentFactory_Factory(
      Provider<ActivateAccountFeatureFactory> accountFeatureFactoryProvider) {
    this.accountFeatureFactoryProvider = accountFeatureFactoryProvider;
  }

  @Override
  public ActivateAccountComponentFactory get() {
    // A new ActivateAccountComponentFactory is built on every call, even if the provider returns
    // the same feature factory each time. A null provider fails here rather than at construction.
    return newInstance(accountFeatureFactoryProvider.get());
  }

  public static ActivateAccountComponentFactory_Factory create(
      Provider<ActivateAccountFeatureFactory> accountFeatureFactoryProvider) {
    return new ActivateAccountComponentFactory_Factory(accountFeatureFactoryProvider);
  }

  public static ActivateAccountComponentFactory newInstance(
      ActivateAccountFeatureFactory accountFeatureFactory) {
    return new ActivateAccountComponentFactory(accountFeatureFactory);
  }
}
