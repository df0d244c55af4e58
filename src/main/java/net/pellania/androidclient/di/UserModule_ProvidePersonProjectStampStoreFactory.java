/*
 * Creates a PersonProjectStampStore from a UserIdProvider and an AccountController through
 * UserModule.providePersonProjectStampStore. The factories that need a user id get it as a raw
 * Integer, but this one receives a UserIdProvider object, so no id is read here. Every get()
 * resolves both providers, userIdProvider first, and calls the module again.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PersonProjectStampStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.account.AccountController;

public final class UserModule_ProvidePersonProjectStampStoreFactory implements Factory<PersonProjectStampStore> {
  private final UserModule module;

  /**
   * Provider of UserIdProvider instances, not of an id; the field name drops the second
   * "Provider".
   */
  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<AccountController> accountControllerProvider;

  public UserModule_ProvidePersonProjectStampStoreFactory(UserModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public PersonProjectStampStore get() {
    return providePersonProjectStampStore(module, userIdProvider.get(), accountControllerProvider.get());
  }

  public static UserModule_ProvidePersonProjectStampStoreFactory create(UserModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<AccountController> accountControllerProvider) {
    return new UserModule_ProvidePersonProjectStampStoreFactory(module, userIdProvider, accountControllerProvider);
  }

  public static PersonProjectStampStore providePersonProjectStampStore(UserModule instance,
      UserIdProvider userIdProvider, AccountController accountController) {
    // The module's result must be non-null, or checkNotNullFromProvides throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePersonProjectStampStore(userIdProvider, accountController));
  }
}
