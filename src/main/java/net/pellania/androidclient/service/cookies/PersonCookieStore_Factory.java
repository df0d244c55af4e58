/*
 * Dagger factory that builds a PersonCookieStore from the AccountController supplied by its single
 * provider.
 */
package net.pellania.androidclient.service.cookies;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;

public final class PersonCookieStore_Factory implements Factory<PersonCookieStore> {
  private final Provider<AccountController> acProvider;

  public PersonCookieStore_Factory(Provider<AccountController> acProvider) {
    this.acProvider = acProvider;
  }

  @Override
  public PersonCookieStore get() {
    // Each get() reads the provider again and returns a new store; create() and newInstance() are
    // the static routes to the same objects.
    return newInstance(acProvider.get());
  }

  public static PersonCookieStore_Factory create(Provider<AccountController> acProvider) {
    return new PersonCookieStore_Factory(acProvider);
  }

  public static PersonCookieStore newInstance(AccountController ac) {
    return new PersonCookieStore(ac);
  }
}
