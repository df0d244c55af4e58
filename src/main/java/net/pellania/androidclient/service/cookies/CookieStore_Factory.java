/*
 * Dagger factory that pairs a PersonCookieStore and a DomainCookieStore into a new CookieStore.
 * create() wraps the two providers, and get() reads both and hands them to newInstance.
 */
package net.pellania.androidclient.service.cookies;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.cookie.DomainCookieStore;

public final class CookieStore_Factory implements Factory<CookieStore> {
  private final Provider<PersonCookieStore> personCookieStoreProvider;

  private final Provider<DomainCookieStore> domainCookieStoreProvider;

  public CookieStore_Factory(Provider<PersonCookieStore> personCookieStoreProvider,
      Provider<DomainCookieStore> domainCookieStoreProvider) {
    this.personCookieStoreProvider = personCookieStoreProvider;
    this.domainCookieStoreProvider = domainCookieStoreProvider;
  }

  @Override
  public CookieStore get() {
    // The person store is fetched first, then the domain store, matching the constructor order. A
    // new CookieStore results on every call, while whether the two stores themselves are shared
    // depends on the providers.
    return newInstance(personCookieStoreProvider.get(), domainCookieStoreProvider.get());
  }

  public static CookieStore_Factory create(
      Provider<PersonCookieStore> personCookieStoreProvider,
      Provider<DomainCookieStore> domainCookieStoreProvider) {
    return new CookieStore_Factory(personCookieStoreProvider, domainCookieStoreProvider);
  }

  public static CookieStore newInstance(PersonCookieStore personCookieStore,
      DomainCookieStore domainCookieStore) {
    return new CookieStore(personCookieStore, domainCookieStore);
  }
}
