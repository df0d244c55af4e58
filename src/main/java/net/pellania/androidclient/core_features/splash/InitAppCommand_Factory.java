/*
 * Builds InitAppCommand objects for dependency injection. The three providers are stored once at
 * construction. Each get() call resolves all three and passes them, in constructor order, to
 * newInstance, which calls the InitAppCommand constructor. create() is the static way to build
 * this factory, and newInstance() lets callers that already hold the values skip the providers.
 */
package net.pellania.androidclient.core_features.splash;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.account.LogoutUseCaseFactory;

public final class InitAppCommand_Factory implements Factory<InitAppCommand> {
  private final Provider<AppInteractor> appInteractorProvider;

  private final Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider;

  private final Provider<AccountController> acProvider;

  public InitAppCommand_Factory(Provider<AppInteractor> appInteractorProvider,
      Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider,
      Provider<AccountController> acProvider) {
    this.appInteractorProvider = appInteractorProvider;
    this.logoutUseCaseFactoryProvider = logoutUseCaseFactoryProvider;
    this.acProvider = acProvider;
  }

  @Override
  public InitAppCommand get() {
    // The providers are queried on every call and nothing is cached here, so whether the three
    // dependencies are reused depends on how those providers are bound.
    return newInstance(appInteractorProvider.get(), logoutUseCaseFactoryProvider.get(), acProvider.get());
  }

  public static InitAppCommand_Factory create(Provider<AppInteractor> appInteractorProvider,
      Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider,
      Provider<AccountController> acProvider) {
    return new InitAppCommand_Factory(appInteractorProvider, logoutUseCaseFactoryProvider, acProvider);
  }

  public static InitAppCommand newInstance(AppInteractor appInteractor,
      LogoutUseCaseFactory logoutUseCaseFactory, AccountController ac) {
    return new InitAppCommand(appInteractor, logoutUseCaseFactory, ac);
  }
}
