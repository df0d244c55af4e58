/*
 * Builds a ServerResponseStorer on demand by resolving seven dependencies and handing them to
 * NetworkModule.provideServerResponseStorer. get() pulls one value from each held Provider, and
 * the static helper then calls the module and rejects a null result. The module and providers are
 * fixed at construction, so every get() goes through the same module object. The storer built here
 * is the type that NetworkModule_ProvideSyncServiceFactory takes as its storer dependency.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.ServerResponseStorer;
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore;
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.account.AccountController;

public final class NetworkModule_ProvideServerResponseStorerFactory implements Factory<ServerResponseStorer> {
  /**
   * Module whose provideServerResponseStorer does the real construction; this class only gathers
   * its arguments.
   */
  private final NetworkModule module;

  /**
   * Providers are held instead of their values, so nothing is resolved until get() runs, and each
   * get() asks every provider again.
   */
  private final Provider<AccountController> acProvider;

  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<PersonProjectStampStore> personProjectStampStoreProvider;

  private final Provider<CatalogLocalStore> catalogStoreProvider;

  private final Provider<ProjectFormLocalStore> formStoreProvider;

  private final Provider<ProfileLocalStore> profileStoreProvider;

  private final Provider<PersonLocalStore> personStoreProvider;

  public NetworkModule_ProvideServerResponseStorerFactory(
      NetworkModule module,
      Provider<AccountController> acProvider,
      Provider<UserIdProvider> userIdProvider,
      Provider<PersonProjectStampStore> personProjectStampStoreProvider,
      Provider<CatalogLocalStore> catalogStoreProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<ProfileLocalStore> profileStoreProvider,
      Provider<PersonLocalStore> personStoreProvider) {
    this.module = module;
    this.acProvider = acProvider;
    this.userIdProvider = userIdProvider;
    this.personProjectStampStoreProvider = personProjectStampStoreProvider;
    this.catalogStoreProvider = catalogStoreProvider;
    this.formStoreProvider = formStoreProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.personStoreProvider = personStoreProvider;
  }

  @Override
  public ServerResponseStorer get() {
    // Arguments are evaluated left to right, so the providers are queried in the order listed. If
    // one throws, the later ones are not asked and no storer is built.
    return provideServerResponseStorer(module, acProvider.get(), userIdProvider.get(), personProjectStampStoreProvider.get(), catalogStoreProvider.get(), formStoreProvider.get(), profileStoreProvider.get(), personStoreProvider.get());
  }

  /**
   * Static path that matches the constructor; it checks none of its arguments, so a null provider
   * only shows up as a NullPointerException when get() calls it.
   */
  public static NetworkModule_ProvideServerResponseStorerFactory create(NetworkModule module,
      Provider<AccountController> acProvider,
      Provider<UserIdProvider> userIdProvider,
      Provider<PersonProjectStampStore> personProjectStampStoreProvider,
      Provider<CatalogLocalStore> catalogStoreProvider,
      Provider<ProjectFormLocalStore> formStoreProvider,
      Provider<ProfileLocalStore> profileStoreProvider,
      Provider<PersonLocalStore> personStoreProvider) {
    return new NetworkModule_ProvideServerResponseStorerFactory(module, acProvider, userIdProvider, personProjectStampStoreProvider, catalogStoreProvider, formStoreProvider, profileStoreProvider, personStoreProvider);
  }

  public static ServerResponseStorer provideServerResponseStorer(NetworkModule instance,
      AccountController ac, UserIdProvider userIdProvider,
      PersonProjectStampStore personProjectStampStore, CatalogLocalStore catalogStore,
      ProjectFormLocalStore formStore, ProfileLocalStore profileStore,
      PersonLocalStore personStore) {
    // The seven parameter types all differ, so passing them in the wrong order fails to compile.
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // never yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideServerResponseStorer(ac, userIdProvider, personProjectStampStore, catalogStore, formStore, profileStore, personStore));
  }
}
