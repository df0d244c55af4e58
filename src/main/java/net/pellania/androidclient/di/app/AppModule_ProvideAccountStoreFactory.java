/*
 * Builds an AccountStore in two steps: it first asks the AccountController provider for a
 * controller, then passes that controller to the module's provideAccountStore. Each get call pulls
 * a new value from the provider and calls the module again. The static helper throws
 * NullPointerException when the module returns null.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.core.account.AccountStore;

public final class AppModule_ProvideAccountStoreFactory implements Factory<AccountStore> {
  private final AppModule module;

  private final Provider<AccountController> acProvider;

  public AppModule_ProvideAccountStoreFactory(AppModule module,
      Provider<AccountController> acProvider) {
    this.module = module;
    this.acProvider = acProvider;
  }

  @Override
  public AccountStore get() {
    return provideAccountStore(module, acProvider.get());
  }

  public static AppModule_ProvideAccountStoreFactory create(AppModule module,
      Provider<AccountController> acProvider) {
    return new AppModule_ProvideAccountStoreFactory(module, acProvider);
  }

  /**
   * Usable without a provider when the caller already holds an AccountController.
   */
  public static AccountStore provideAccountStore(AppModule instance, AccountController ac) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountStore(ac));
  }
}
