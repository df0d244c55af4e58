/*
 * Creates the TaskCalculatorFactory by passing a UserIdProvider, a CacheController and an
 * AccountController into the UserModule's provideTaskCalculatorFabric method. get() draws one
 * value from each provider in that order, then the static helper invokes the module and throws if
 * it returns null. Because nothing is stored, repeated get() calls re-query all three providers
 * and the module.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.network.syncV2.rep.UserIdProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;

public final class UserModule_ProvideTaskCalculatorFabricFactory implements Factory<TaskCalculatorFactory> {
  private final UserModule module;

  /**
   * Holds a provider of UserIdProvider objects rather than of the numeric user id. This differs
   * from the Integer providers that the sync HTTP client and UserIdProvider factories take.
   */
  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<CacheController> cacheControllerProvider;

  private final Provider<AccountController> accountControllerProvider;

  public UserModule_ProvideTaskCalculatorFabricFactory(UserModule module,
      Provider<UserIdProvider> userIdProvider, Provider<CacheController> cacheControllerProvider,
      Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.cacheControllerProvider = cacheControllerProvider;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public TaskCalculatorFactory get() {
    return provideTaskCalculatorFabric(module, userIdProvider.get(), cacheControllerProvider.get(), accountControllerProvider.get());
  }

  public static UserModule_ProvideTaskCalculatorFabricFactory create(UserModule module,
      Provider<UserIdProvider> userIdProvider, Provider<CacheController> cacheControllerProvider,
      Provider<AccountController> accountControllerProvider) {
    return new UserModule_ProvideTaskCalculatorFabricFactory(module, userIdProvider, cacheControllerProvider, accountControllerProvider);
  }

  /**
   * Static, so callers holding resolved dependencies can skip the provider wrappers; the null
   * check still applies.
   */
  public static TaskCalculatorFactory provideTaskCalculatorFabric(UserModule instance,
      UserIdProvider userIdProvider, CacheController cacheController,
      AccountController accountController) {
    return Preconditions.checkNotNullFromProvides(instance.provideTaskCalculatorFabric(userIdProvider, cacheController, accountController));
  }
}
