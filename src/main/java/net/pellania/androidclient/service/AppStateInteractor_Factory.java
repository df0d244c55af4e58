/*
 * Dagger factory that builds an AppStateInteractor from five providers. The constructor and create
 * only store the providers, so no dependency is made until get runs. Each get asks every provider
 * for its value and constructs a new AppStateInteractor. Keeping a single instance for the app is
 * left to the @AppScope binding in the component. newInstance is the static path for callers that
 * already hold all five dependencies.
 */
package net.pellania.androidclient.service;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.common.core.account.LogoutUseCaseFactory;

/**
 * Dagger factory for AppStateInteractor; the scope is the @AppCoroutineScope one.
 */
public final class AppStateInteractor_Factory implements Factory<AppStateInteractor> {
  private final Provider<AccountController> acProvider;

  private final Provider<AppStateStore> appStateStoreProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider;

  private final Provider<InjectorImpl> injectorProvider;

  public AppStateInteractor_Factory(Provider<AccountController> acProvider, Provider<AppStateStore> appStateStoreProvider, Provider<CoroutineScope> scopeProvider, Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider, Provider<InjectorImpl> injectorProvider) {
    this.acProvider = acProvider;
    this.appStateStoreProvider = appStateStoreProvider;
    this.scopeProvider = scopeProvider;
    this.logoutUseCaseFactoryProvider = logoutUseCaseFactoryProvider;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public AppStateInteractor get() {
    // The argument order must match the AppStateInteractor constructor: account controller, state
    // store, scope, logout factory, injector.
    return newInstance(acProvider.get(), appStateStoreProvider.get(), scopeProvider.get(), logoutUseCaseFactoryProvider.get(), injectorProvider.get());
  }

  public static AppStateInteractor_Factory create(Provider<AccountController> acProvider, Provider<AppStateStore> appStateStoreProvider, Provider<CoroutineScope> scopeProvider, Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider, Provider<InjectorImpl> injectorProvider) {
    return new AppStateInteractor_Factory(acProvider, appStateStoreProvider, scopeProvider, logoutUseCaseFactoryProvider, injectorProvider);
  }

  /**
   * Takes the dependencies directly and calls the constructor with no providers involved.
   */
  public static AppStateInteractor newInstance(AccountController ac, AppStateStore appStateStore, CoroutineScope scope, LogoutUseCaseFactory logoutUseCaseFactory, InjectorImpl injector) {
    return new AppStateInteractor(ac, appStateStore, scope, logoutUseCaseFactory, injector);
  }
}
