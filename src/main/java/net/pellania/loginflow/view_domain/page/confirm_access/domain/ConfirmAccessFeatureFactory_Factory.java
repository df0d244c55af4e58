/*
 * Builds ConfirmAccessFeatureFactory objects from five dependencies: a store factory, an
 * authorization repository factory, a next-screen use case, an executor factory and a navigate
 * command. The constructor only stores the providers. get() resolves all of them at call time and
 * hands the results to newInstance(), which calls the constructor with the arguments in the same
 * order. create() is a static alternative to the constructor, so callers can wire the factory from
 * providers without using new.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.loginflow.view_domain.NextScreenUseCase;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class ConfirmAccessFeatureFactory_Factory implements Factory<ConfirmAccessFeatureFactory> {
  /**
   * The five providers are held unresolved. Nothing is fetched until get() runs, so a broken
   * binding shows up only then, not when this factory is built.
   */
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public ConfirmAccessFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
    this.executorFactoryProvider = executorFactoryProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public ConfirmAccessFeatureFactory get() {
    // Java evaluates arguments left to right, so the providers are queried in field order: store,
    // repository, use case, executor, then navigate command. If one throws, the later providers
    // are never queried and no feature factory is built. Each call constructs a new object.
    return newInstance(storeFactoryProvider.get(), repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get());
  }

  public static ConfirmAccessFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider,
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new ConfirmAccessFeatureFactory_Factory(storeFactoryProvider, repositoryFactoryProvider, nextScreenUseCaseProvider, executorFactoryProvider, navigateCommandProvider);
  }

  /**
   * This method skips the providers entirely and does no null checks of its own, so null arguments
   * pass straight through to the constructor.
   */
  public static ConfirmAccessFeatureFactory newInstance(StoreFactory storeFactory,
      AuthorizationRepositoryFactory repositoryFactory, NextScreenUseCase nextScreenUseCase,
      ExecutorFactory executorFactory, LoginNavigateCommand navigateCommand) {
    return new ConfirmAccessFeatureFactory(storeFactory, repositoryFactory, nextScreenUseCase, executorFactory, navigateCommand);
  }
}
