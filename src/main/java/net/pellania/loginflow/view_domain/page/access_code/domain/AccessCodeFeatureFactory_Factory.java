/*
 * Supplies AccessCodeFeatureFactory instances to Dagger by holding seven dependency providers and
 * resolving every one of them on each get(). The constructor or create() stores the providers.
 * get() then calls each provider once and hands the results to newInstance, which invokes the
 * seven-argument constructor. newInstance can also be called directly when the dependencies are
 * already built, which skips the providers entirely.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.navigation.ZenvirenRouter;
import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.model.RecaptchaTokenStore;
import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.loginflow.view_domain.NextScreenUseCase;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class AccessCodeFeatureFactory_Factory implements Factory<AccessCodeFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  private final Provider<ZenvirenRouter> routerProvider;

  /**
   * Providers are stored as given, with no null check. A null provider only fails, with a
   * NullPointerException, when get() dereferences it.
   */
  public AccessCodeFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider,
      Provider<ZenvirenRouter> routerProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.recaptchaTokenStoreProvider = recaptchaTokenStoreProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
    this.executorFactoryProvider = executorFactoryProvider;
    this.navigateCommandProvider = navigateCommandProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public AccessCodeFeatureFactory get() {
    // Java evaluates arguments left to right, so the providers are queried in field order, from
    // store factory to router. A provider that throws stops the call before later providers run
    // and before any AccessCodeFeatureFactory is built. Each call yields a new instance, since
    // newInstance always uses new.
    return newInstance(storeFactoryProvider.get(), repositoryFactoryProvider.get(),
        recaptchaTokenStoreProvider.get(), nextScreenUseCaseProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get(), routerProvider.get());
  }

  public static AccessCodeFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider,
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider,
      Provider<ZenvirenRouter> routerProvider) {
    return new AccessCodeFeatureFactory_Factory(storeFactoryProvider, repositoryFactoryProvider, recaptchaTokenStoreProvider, nextScreenUseCaseProvider, executorFactoryProvider, navigateCommandProvider, routerProvider);
  }

  /**
   * Parameters mirror the constructor's order one to one. Adding a dependency to
   * AccessCodeFeatureFactory needs a matching field here, plus a constructor parameter, a create()
   * parameter, a get() argument and a newInstance parameter.
   */
  public static AccessCodeFeatureFactory newInstance(StoreFactory storeFactory,
      AuthorizationRepositoryFactory repositoryFactory,
      RecaptchaTokenStore recaptchaTokenStore, NextScreenUseCase nextScreenUseCase,
      ExecutorFactory executorFactory, LoginNavigateCommand navigateCommand, ZenvirenRouter router) {
    return new AccessCodeFeatureFactory(storeFactory, repositoryFactory, recaptchaTokenStore, nextScreenUseCase, executorFactory, navigateCommand, router);
  }
}
