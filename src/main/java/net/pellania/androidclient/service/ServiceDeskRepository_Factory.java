/*
 * Dagger factory that builds a ServiceDeskRepository from an AccountKey and an AccountController,
 * each drawn from its own Provider. Whether those values are shared between instances depends on
 * the providers that are passed in.
 */
package net.pellania.androidclient.service;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.core.account.AccountKey;

public final class ServiceDeskRepository_Factory implements Factory<ServiceDeskRepository> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<AccountController> acProvider;

  public ServiceDeskRepository_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<AccountController> acProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.acProvider = acProvider;
  }

  @Override
  public ServiceDeskRepository get() {
    // Both providers are read on every call, and newInstance constructs a new repository each
    // time.
    return newInstance(accountKeyProvider.get(), acProvider.get());
  }

  public static ServiceDeskRepository_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<AccountController> acProvider) {
    return new ServiceDeskRepository_Factory(accountKeyProvider, acProvider);
  }

  /**
   * Lets callers that already hold both values skip the providers.
   */
  public static ServiceDeskRepository newInstance(AccountKey accountKey, AccountController ac) {
    return new ServiceDeskRepository(accountKey, ac);
  }
}
