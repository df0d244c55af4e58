/*
 * Supplies EmailComponentFactory objects by resolving one EmailFeatureFactory from the stored
 * provider on each get(). newInstance() builds directly from a resolved value.
 */
package net.pellania.loginflow.view_domain.page.email.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmailComponentFactory_Factory implements Factory<EmailComponentFactory> {
  private final Provider<EmailFeatureFactory> factoryProvider;

  public EmailComponentFactory_Factory(Provider<EmailFeatureFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public EmailComponentFactory get() {
    // Each call resolves the provider again and builds a new component factory.
    return newInstance(factoryProvider.get());
  }

  public static EmailComponentFactory_Factory create(
      Provider<EmailFeatureFactory> factoryProvider) {
    return new EmailComponentFactory_Factory(factoryProvider);
  }

  public static EmailComponentFactory newInstance(EmailFeatureFactory factory) {
    return new EmailComponentFactory(factory);
  }
}
