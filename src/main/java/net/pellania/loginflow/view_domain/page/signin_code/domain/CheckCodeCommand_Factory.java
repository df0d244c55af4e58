/*
 * Supplies CheckCodeCommand instances for Dagger by asking the two stored providers for an
 * AuthorizationRepositoryFactory and a NextScreenUseCase and passing both values to the command's
 * constructor. A Factory is itself a Provider, so an instance made by create can be handed to
 * SignInCodeFeatureFactory_Factory as its CheckCodeCommand provider.
 */
package net.pellania.loginflow.view_domain.page.signin_code.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class CheckCodeCommand_Factory implements Factory<CheckCodeCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public CheckCodeCommand_Factory(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  /**
   * Each call builds a new command with new. Whether the two dependencies are shared across calls
   * depends only on what the providers return.
   */
  @Override
  public CheckCodeCommand get() {
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static CheckCodeCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new CheckCodeCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  public static CheckCodeCommand newInstance(AuthorizationRepositoryFactory repositoryFactory,
      NextScreenUseCase nsuc) {
    return new CheckCodeCommand(repositoryFactory, nsuc);
  }
}
