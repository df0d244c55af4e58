/*
 * Produces PasswordFeatureFactory objects from five dependencies: store and executor factories,
 * the authorization repository factory, the next-screen use case and the navigate command. Callers
 * either build this factory with create() and let get() resolve all five providers on each call,
 * or pass finished objects straight to newInstance. Parameter order is the same in the
 * constructor, create(), get() and newInstance.
 */
package net.pellania.loginflow.view_domain.page.password.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.loginflow.view_domain.NextScreenUseCase;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class PasswordFeatureFactory_Factory implements Factory<PasswordFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  /**
   * The constructor keeps the providers as given without checking them, so a null provider only
   * shows up as a NullPointerException when get() dereferences it.
   */
  public PasswordFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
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
  public PasswordFeatureFactory get() {
    // The five providers are consulted left to right on each call, so if one throws, the later
    // ones are never asked and no PasswordFeatureFactory is built.
    return newInstance(storeFactoryProvider.get(), repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get());
  }

  public static PasswordFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new PasswordFeatureFactory_Factory(storeFactoryProvider, repositoryFactoryProvider, nextScreenUseCaseProvider, executorFactoryProvider, navigateCommandProvider);
  }

  public static PasswordFeatureFactory newInstance(StoreFactory storeFactory,
      AuthorizationRepositoryFactory repositoryFactory, NextScreenUseCase nextScreenUseCase,
      ExecutorFactory executorFactory, LoginNavigateCommand navigateCommand) {
    // Arguments are positional, but all five parameter types differ, so the compiler rejects any
    // call that swaps two of them.
    return new PasswordFeatureFactory(storeFactory, repositoryFactory, nextScreenUseCase, executorFactory, navigateCommand);
  }
}
