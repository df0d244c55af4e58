/*
 * Creates CheckCodeCommand objects for Dagger from an AuthorizationRepositoryFactory provider and
 * a NextScreenUseCase provider, the same two dependencies ActivateCommand_Factory resolves. The
 * constructor or create() stores the providers, get() resolves them, and newInstance calls the
 * constructor.
 */
package net.pellania.loginflow.view_domain.page.activate_code.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class CheckCodeCommand_Factory implements Factory<CheckCodeCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public CheckCodeCommand_Factory(Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public CheckCodeCommand get() {
    // Both dependencies are fetched on each call, and a new CheckCodeCommand is returned every
    // time. If either provider throws, no command is built.
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static CheckCodeCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new CheckCodeCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  public static CheckCodeCommand newInstance(AuthorizationRepositoryFactory repositoryFactory,
      NextScreenUseCase nextScreenUseCase) {
    return new CheckCodeCommand(repositoryFactory, nextScreenUseCase);
  }
}
