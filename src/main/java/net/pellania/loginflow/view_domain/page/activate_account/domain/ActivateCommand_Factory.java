/*
 * Builds ActivateCommand objects for Dagger from an AuthorizationRepositoryFactory provider and a
 * NextScreenUseCase provider. Callers get an instance either through get(), which resolves both
 * providers on each call, or directly through newInstance with dependencies they have already
 * built.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class ActivateCommand_Factory implements Factory<ActivateCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public ActivateCommand_Factory(Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public ActivateCommand get() {
    // The repository factory is resolved before the next-screen use case. Each call returns a new
    // ActivateCommand, which FeatureLogic_Factory can receive through its ActivateCommand
    // provider.
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static ActivateCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new ActivateCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  public static ActivateCommand newInstance(AuthorizationRepositoryFactory repositoryFactory,
      NextScreenUseCase nextScreenUseCase) {
    return new ActivateCommand(repositoryFactory, nextScreenUseCase);
  }
}
