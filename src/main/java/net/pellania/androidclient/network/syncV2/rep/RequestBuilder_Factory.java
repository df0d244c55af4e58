/*
 * Builds RequestBuilder objects through a Factory. It keeps seven providers, one per constructor
 * dependency. On each get() it asks every provider for its value in field order and passes the
 * values to newInstance, which calls the RequestBuilder constructor, so each builder is new.
 * Whether the dependencies are shared between builders depends on how each provider is bound. The
 * constructor and create() only store the providers, so no dependency is resolved until get()
 * runs.
 */
package net.pellania.androidclient.network.syncV2.rep;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.core.account.AccountKey;

public final class RequestBuilder_Factory implements Factory<RequestBuilder> {
  /**
   * Each Provider is read only inside get(), so a failing binding shows up when a builder is
   * requested, not when this factory is created.
   */
  private final Provider<ClientPrefs> clientPrefsProvider;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<RequestIdCounter> requestIdCounterProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<ProjectFormLocalStore> formStoreProvider;

  private final Provider<PersonLocalStore> personStoreProvider;

  private final Provider<PersonProjectStampStore> personProjectStampStoreProvider;

  public RequestBuilder_Factory(
      Provider<ClientPrefs> clientPrefsProvider,
      Provider<AccountKey> accountKeyProvider,
      Provider<RequestIdCounter> requestIdCounterProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<PersonLocalStore> personStoreProvider,
      Provider<PersonProjectStampStore> personProjectStampStoreProvider) {
    this.clientPrefsProvider = clientPrefsProvider;
    this.accountKeyProvider = accountKeyProvider;
    this.requestIdCounterProvider = requestIdCounterProvider;
    this.systemInfoProvider = systemInfoProvider;
    this.formStoreProvider = formStoreProvider;
    this.personStoreProvider = personStoreProvider;
    this.personProjectStampStoreProvider = personProjectStampStoreProvider;
  }

  /**
   * Arguments are resolved left to right. If one provider throws, the providers after it are not
   * asked and no RequestBuilder is made.
   */
  @Override
  public RequestBuilder get() {
    return
        newInstance(
            clientPrefsProvider.get(),
            accountKeyProvider.get(),
            requestIdCounterProvider.get(),
            systemInfoProvider.get(),
            formStoreProvider.get(),
            personStoreProvider.get(),
            personProjectStampStoreProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike the parameterless factories shown here, which hand
   * back one shared instance.
   */
  public static RequestBuilder_Factory create(
      Provider<ClientPrefs> clientPrefsProvider,
      Provider<AccountKey> accountKeyProvider,
      Provider<RequestIdCounter> requestIdCounterProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<PersonLocalStore> personStoreProvider,
      Provider<PersonProjectStampStore> personProjectStampStoreProvider) {
    return new RequestBuilder_Factory(
        clientPrefsProvider,
        accountKeyProvider,
        requestIdCounterProvider,
        systemInfoProvider,
        formStoreProvider,
        personStoreProvider,
        personProjectStampStoreProvider);
  }

  /**
   * Passes its arguments by position, so their order must follow the RequestBuilder constructor's
   * parameter order.
   */
  public static RequestBuilder newInstance(
      ClientPrefs clientPrefs,
      AccountKey accountKey,
      RequestIdCounter requestIdCounter,
      SystemInfo systemInfo,
      ProjectFormLocalStore formStore,
      PersonLocalStore personStore,
      PersonProjectStampStore personProjectStampStore) {
    return
        new RequestBuilder(
            clientPrefs,
            accountKey,
            requestIdCounter,
            systemInfo,
            formStore,
            personStore,
            personProjectStampStore);
  }
}
