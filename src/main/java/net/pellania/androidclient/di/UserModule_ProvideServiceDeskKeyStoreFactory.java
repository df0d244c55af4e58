/*
 * Creates a ServiceDeskKeyStore by passing a UserIdProvider and an AccountController to
 * UserModule.provideServiceDeskKeyStore. The factory takes the UserIdProvider object itself, not a
 * user id. Each get() resolves both providers, userIdProvider first, then calls the module anew.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.ServiceDeskKeyStore;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.account.AccountController;

public final class UserModule_ProvideServiceDeskKeyStoreFactory implements Factory<ServiceDeskKeyStore> {
  private final UserModule module;

  /**
   * Despite its name, this field supplies UserIdProvider instances, not user ids.
   */
  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<AccountController> accountControllerProvider;

  public UserModule_ProvideServiceDeskKeyStoreFactory(UserModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public ServiceDeskKeyStore get() {
    return provideServiceDeskKeyStore(module, userIdProvider.get(), accountControllerProvider.get());
  }

  public static UserModule_ProvideServiceDeskKeyStoreFactory create(UserModule module,
      Provider<UserIdProvider> userIdProvider,
      Provider<AccountController> accountControllerProvider) {
    return new UserModule_ProvideServiceDeskKeyStoreFactory(module, userIdProvider, accountControllerProvider);
  }

  /**
   * Static variant for arguments that are already resolved; it applies the same non-null rule as
   * get().
   */
  public static ServiceDeskKeyStore provideServiceDeskKeyStore(UserModule instance,
      UserIdProvider userIdProvider, AccountController accountController) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideServiceDeskKeyStore(userIdProvider, accountController));
  }
}
