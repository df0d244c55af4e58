/*
 * Dagger factory that builds a PersonCookieJar bound to one AccountKey and a CookieStore, reading
 * both from providers on each get().
 */
package net.pellania.androidclient.service.cookies;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.core.account.AccountKey;

public final class PersonCookieJar_Factory implements Factory<PersonCookieJar> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CookieStore> cookieStoreProvider;

  public PersonCookieJar_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<CookieStore> cookieStoreProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public PersonCookieJar get() {
    // The account key is taken before the cookie store, matching the PersonCookieJar constructor
    // order, and each call makes a new jar.
    return newInstance(accountKeyProvider.get(), cookieStoreProvider.get());
  }

  public static PersonCookieJar_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<CookieStore> cookieStoreProvider) {
    return new PersonCookieJar_Factory(accountKeyProvider, cookieStoreProvider);
  }

  /**
   * Static path for callers that already hold both values.
   */
  public static PersonCookieJar newInstance(AccountKey accountKey, CookieStore cookieStore) {
    return new PersonCookieJar(accountKey, cookieStore);
  }
}
