/*
 * Builds CheckLoginCommand objects for Dagger: two providers are held and, on each get(), resolved
 * in order and passed to the CheckLoginCommand constructor. Nothing is cached here, so every get()
 * call returns a new command and queries both providers again.
 */
package net.pellania.loginflow.view_domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;

public final class CheckLoginCommand_Factory implements Factory<CheckLoginCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public CheckLoginCommand_Factory(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public CheckLoginCommand get() {
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static CheckLoginCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new CheckLoginCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the command directly, skipping the
   * providers. get() also routes through it, so both paths construct the command the same way.
   */
  public static CheckLoginCommand newInstance(AuthorizationRepositoryFactory repositoryFactory,
      NextScreenUseCase nextScreenUseCase) {
    return new CheckLoginCommand(repositoryFactory, nextScreenUseCase);
  }
}
