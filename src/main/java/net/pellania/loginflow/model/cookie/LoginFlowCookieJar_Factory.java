/*
 * Builds LoginFlowCookieJar objects from a DomainCookieStore and an InMemoryPersonCookieStore. get
 * asks both providers on every call, the domain store first. It passes the results to the
 * constructor, so each call yields a new jar over whatever stores those providers return.
 */
package net.pellania.loginflow.model.cookie;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.cookie.DomainCookieStore;

public final class LoginFlowCookieJar_Factory implements Factory<LoginFlowCookieJar> {
  private final Provider<DomainCookieStore> domainCookieStoreProvider;

  private final Provider<InMemoryPersonCookieStore> personCookieStoreProvider;

  public LoginFlowCookieJar_Factory(Provider<DomainCookieStore> domainCookieStoreProvider,
      Provider<InMemoryPersonCookieStore> personCookieStoreProvider) {
    this.domainCookieStoreProvider = domainCookieStoreProvider;
    this.personCookieStoreProvider = personCookieStoreProvider;
  }

  @Override
  public LoginFlowCookieJar get() {
    return newInstance(domainCookieStoreProvider.get(), personCookieStoreProvider.get());
  }

  public static LoginFlowCookieJar_Factory create(
      Provider<DomainCookieStore> domainCookieStoreProvider,
      Provider<InMemoryPersonCookieStore> personCookieStoreProvider) {
    return new LoginFlowCookieJar_Factory(domainCookieStoreProvider, personCookieStoreProvider);
  }

  /**
   * Constructs a jar from stores already in hand, skipping the providers; get routes through here.
   */
  public static LoginFlowCookieJar newInstance(DomainCookieStore domainCookieStore,
      InMemoryPersonCookieStore personCookieStore) {
    return new LoginFlowCookieJar(domainCookieStore, personCookieStore);
  }
}
