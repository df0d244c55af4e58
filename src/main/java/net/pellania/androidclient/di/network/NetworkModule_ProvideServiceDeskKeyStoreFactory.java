/*
 * Produces a ServiceDeskKeyStore from the current UserIdProvider and AccountController through
 * NetworkModule.provideServiceDeskKeyStore, and fails with NullPointerException if that returns
 * null. The result is one of the inputs NetworkModule_ProvideSyncRepositoryFactory requires.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.account.AccountController;

public final class NetworkModule_ProvideServiceDeskKeyStoreFactory implements Factory<ServiceDeskKeyStore> {
  private final NetworkModule module;

  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<AccountController> accountControllerProvider;

  public NetworkModule_ProvideServiceDeskKeyStoreFactory(NetworkModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public ServiceDeskKeyStore get() {
    // The user-id provider is queried before the account controller. Each get() resolves both
    // again and calls the module again.
    return provideServiceDeskKeyStore(module, userIdProvider.get(), accountControllerProvider.get());
  }

  public static NetworkModule_ProvideServiceDeskKeyStoreFactory create(NetworkModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<AccountController> accountControllerProvider) {
    return new NetworkModule_ProvideServiceDeskKeyStoreFactory(module, userIdProvider, accountControllerProvider);
  }

  public static ServiceDeskKeyStore provideServiceDeskKeyStore(NetworkModule instance,
      UserIdProvider userIdProvider, AccountController accountController) {
    // A null return from the module method becomes a NullPointerException here instead of being
    // passed on.
    return Preconditions.checkNotNullFromProvides(instance.provideServiceDeskKeyStore(userIdProvider, accountController));
  }
}
