/*
 * Supplies the PersonProjectStampStore that the request-builder factory consumes. get() resolves a
 * UserIdProvider and an AccountController, in that order, and passes both to
 * NetworkModule.providePersonProjectStampStore. A null return is rejected with a
 * NullPointerException.
 */
package net.pellania.androidclient.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.account.AccountController;

public final class NetworkModule_ProvidePersonProjectStampStoreFactory implements Factory<PersonProjectStampStore> {
  private final NetworkModule module;

  /**
   * This is a provider of a UserIdProvider object, not of a numeric id. Its get() yields the
   * UserIdProvider itself, which the module receives unchanged.
   */
  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<AccountController> accountControllerProvider;

  public NetworkModule_ProvidePersonProjectStampStoreFactory(NetworkModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public PersonProjectStampStore get() {
    // Both providers are queried on every call, so repeated get() calls build the store again from
    // newly resolved inputs.
    return providePersonProjectStampStore(module, userIdProvider.get(), accountControllerProvider.get());
  }

  public static NetworkModule_ProvidePersonProjectStampStoreFactory create(
      NetworkModule module, Provider<UserIdProvider> userIdProvider,
      Provider<AccountController> accountControllerProvider) {
    return new NetworkModule_ProvidePersonProjectStampStoreFactory(module, userIdProvider, accountControllerProvider);
  }

  public static PersonProjectStampStore providePersonProjectStampStore(NetworkModule instance,
      UserIdProvider userIdProvider, AccountController accountController) {
    return Preconditions.checkNotNullFromProvides(instance.providePersonProjectStampStore(userIdProvider, accountController));
  }
}
