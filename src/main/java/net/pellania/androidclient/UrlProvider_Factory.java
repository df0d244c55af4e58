package net.pellania.androidclient;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;

/**
 * Gives the UrlProvider object on every get(); UrlProvider is a Kotlin object, so every graph
 * that uses this factory shares its one instance.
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
   * Static entry point that gives the UrlProvider object without going through a Provider; the
   * object takes no AccountController, so ac is not used.
   */
  public static UrlProvider newInstance(AccountController ac) {
    return UrlProvider.INSTANCE;
  }
}
