/*
 * Assembles the RequestBuilder that the forms-service and organisation-service factories consume.
 * It combines client preferences, a UserIdProvider, a request-id counter, system information and
 * three stores: form, person and person-project stamp. Each get() resolves all seven providers in
 * that fixed order and passes the results to NetworkModule.provideRequestFactory, which must
 * return a non-null builder. Several inputs come from sibling factories here: the form and person
 * stores from CacheController-based factories, the stamp store from a UserIdProvider and
 * AccountController, and the counter from the module alone. As a result, one request builder pulls
 * in most of this package's bindings.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ClientPrefs;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.network.syncV2.rep.RequestBuilder;
import net.pellania.androidclient.network.syncV2.rep.RequestIdCounter;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;

public final class NetworkModule_ProvideRequestFactoryFactory implements Factory<RequestBuilder> {
  private final NetworkModule module;

  private final Provider<ClientPrefs> clientPrefsProvider;

  /**
   * This holds a provider of a UserIdProvider, so get() yields the UserIdProvider object itself.
   * The stamp-store factory depends on the same type, so resolving a builder can request a
   * UserIdProvider more than once.
   */
  private final Provider<UserIdProvider> userIdProvider;

  /**
   * The counter comes from the module with no inputs. Whether builders share one counter depends
   * on how its binding is scoped; this factory does not cache it.
   */
  private final Provider<RequestIdCounter> requestIdCounterProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<ProjectFormLocalStore> formStoreProvider;

  private final Provider<PersonLocalStore> personStoreProvider;

  private final Provider<PersonProjectStampStore> personProjectStampStoreProvider;

  public NetworkModule_ProvideRequestFactoryFactory(NetworkModule module,
      Provider<ClientPrefs> clientPrefsProvider, Provider<UserIdProvider> userIdProvider,
      Provider<RequestIdCounter> requestIdCounterProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<PersonLocalStore> personStoreProvider,
      Provider<PersonProjectStampStore> personProjectStampStoreProvider) {
    this.module = module;
    this.clientPrefsProvider = clientPrefsProvider;
    this.userIdProvider = userIdProvider;
    this.requestIdCounterProvider = requestIdCounterProvider;
    this.systemInfoProvider = systemInfoProvider;
    this.formStoreProvider = formStoreProvider;
    this.personStoreProvider = personStoreProvider;
    this.personProjectStampStoreProvider = personProjectStampStoreProvider;
  }

  @Override
  public RequestBuilder get() {
    // The providers are evaluated left to right in parameter order. If any of them throws, the
    // remaining providers and the module method are skipped for that call.
    return provideRequestFactory(module, clientPrefsProvider.get(), userIdProvider.get(), requestIdCounterProvider.get(), systemInfoProvider.get(), formStoreProvider.get(), personStoreProvider.get(), personProjectStampStoreProvider.get());
  }

  public static NetworkModule_ProvideRequestFactoryFactory create(NetworkModule module,
      Provider<ClientPrefs> clientPrefsProvider, Provider<UserIdProvider> userIdProvider,
      Provider<RequestIdCounter> requestIdCounterProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<PersonLocalStore> personStoreProvider,
      Provider<PersonProjectStampStore> personProjectStampStoreProvider) {
    return new NetworkModule_ProvideRequestFactoryFactory(module, clientPrefsProvider, userIdProvider, requestIdCounterProvider, systemInfoProvider, formStoreProvider, personStoreProvider, personProjectStampStoreProvider);
  }

  /**
   * Every parameter has a distinct type, so a reordered argument list fails to compile instead of
   * silently swapping one store for another.
   */
  public static RequestBuilder provideRequestFactory(NetworkModule instance,
      ClientPrefs clientPrefs, UserIdProvider userIdProvider,
      RequestIdCounter requestIdCounter, SystemInfo systemInfo,
      ProjectFormLocalStore formStore, PersonLocalStore personStore,
      PersonProjectStampStore personProjectStampStore) {
    // A null builder from the module becomes a NullPointerException here. That stops it before the
    // forms and organisation services receive it.
    return Preconditions.checkNotNullFromProvides(instance.provideRequestFactory(clientPrefs, userIdProvider, requestIdCounter, systemInfo, formStore, personStore, personProjectStampStore));
  }
}
