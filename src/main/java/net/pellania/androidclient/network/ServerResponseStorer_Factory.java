/*
 * Builds ServerResponseStorer objects for the Dagger graph from eight dependencies: an account
 * controller, the account key, five stores and a logout bus. The constructor only records the
 * providers. Each get call resolves all eight in a fixed order and hands the results to
 * newInstance, which passes them to the ServerResponseStorer constructor in the same positional
 * order. The static create and newInstance methods serve wiring code that already holds either
 * providers or plain values.
 */
package net.pellania.androidclient.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.core_features.logout.LogoutBus;
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore;
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.core.account.AccountKey;

public final class ServerResponseStorer_Factory implements Factory<ServerResponseStorer> {
  private final Provider<AccountController> acProvider;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<PersonProjectStampStore> personProjectStampStoreProvider;

  private final Provider<CatalogLocalStore> catalogStoreProvider;

  private final Provider<ProjectFormLocalStore> formStoreProvider;

  private final Provider<ProfileLocalStore> profileStoreProvider;

  private final Provider<PersonLocalStore> personStoreProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  /**
   * Only stores the providers and resolves no dependency until get runs, so constructing the
   * factory touches neither the stores nor the account controller.
   */
  public ServerResponseStorer_Factory(Provider<AccountController> acProvider,
      Provider<AccountKey> accountKeyProvider,
      Provider<PersonProjectStampStore> personProjectStampStoreProvider,
      Provider<CatalogLocalStore> catalogStoreProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<ProfileLocalStore> profileStoreProvider,
      Provider<PersonLocalStore> personStoreProvider,
      Provider<LogoutBus> logoutBusProvider) {
    this.acProvider = acProvider;
    this.accountKeyProvider = accountKeyProvider;
    this.personProjectStampStoreProvider = personProjectStampStoreProvider;
    this.catalogStoreProvider = catalogStoreProvider;
    this.formStoreProvider = formStoreProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.personStoreProvider = personStoreProvider;
    this.logoutBusProvider = logoutBusProvider;
  }

  @Override
  public ServerResponseStorer get() {
    // No value is cached. Every call asks all eight providers again and creates a new
    // ServerResponseStorer, so whether results share stores or the account controller depends on
    // how the providers are scoped. Java evaluates the arguments left to right, so a provider that
    // throws stops the call before construction.
    return newInstance(acProvider.get(), accountKeyProvider.get(), personProjectStampStoreProvider.get(), catalogStoreProvider.get(), formStoreProvider.get(), profileStoreProvider.get(), personStoreProvider.get(), logoutBusProvider.get());
  }

  /**
   * Static equivalent of the constructor, so wiring code can obtain the factory from a method call
   * instead of a constructor call.
   */
  public static ServerResponseStorer_Factory create(Provider<AccountController> acProvider,
      Provider<AccountKey> accountKeyProvider,
      Provider<PersonProjectStampStore> personProjectStampStoreProvider,
      Provider<CatalogLocalStore> catalogStoreProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<ProfileLocalStore> profileStoreProvider,
      Provider<PersonLocalStore> personStoreProvider,
      Provider<LogoutBus> logoutBusProvider) {
    return new ServerResponseStorer_Factory(acProvider, accountKeyProvider, personProjectStampStoreProvider, catalogStoreProvider, formStoreProvider, profileStoreProvider, personStoreProvider, logoutBusProvider);
  }

  /**
   * Builds the object from already resolved values and is reused by get; the arguments pass
   * straight through in the constructor's parameter order.
   */
  public static ServerResponseStorer newInstance(AccountController ac, AccountKey accountKey,
      PersonProjectStampStore personProjectStampStore, CatalogLocalStore catalogStore,
      ProjectFormLocalStore formStore, ProfileLocalStore profileStore,
      PersonLocalStore personStore, LogoutBus logoutBus) {
    return new ServerResponseStorer(ac, accountKey, personProjectStampStore, catalogStore, formStore, profileStore, personStore, logoutBus);
  }
}
