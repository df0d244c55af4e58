package net.pellania.androidclient;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;

/**
 * Creates a new UrlProvider on every get(); it holds no instance of its own, so any sharing comes
 * from the graph that uses this factory.
 */
public final class UrlProvider_Factory implements Factory<UrlProvider> {
  private final Provider<AccountController> acProvider;

  public UrlProvider_Factory(Provider<AccountController> acProvider) {
    this.acProvider = acProvider;
  }

  @Override
  public UrlProvider get() {
    return newInstance(acProvider.get());
  }

  public static UrlProvider_Factory create(Provider<AccountController> acProvider) {
    return new UrlProvider_Factory(acProvider);
  }

  /**
   * Static entry point that builds a UrlProvider from an AccountController already resolved,
   * without going through a Provider.
   */
  public static UrlProvider newInstance(AccountController ac) {
    return new UrlProvider(ac);
  }
}
