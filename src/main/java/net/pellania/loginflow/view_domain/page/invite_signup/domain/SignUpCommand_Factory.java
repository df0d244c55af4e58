/*
 * Creates SignUpCommand objects that combine an AuthorizationRepositoryFactory with a
 * NextScreenUseCase. The providers are stored by create() or the constructor and only resolved
 * inside get(), which then delegates to newInstance.
 */
package net.pellania.loginflow.view_domain.page.invite_signup.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class SignUpCommand_Factory implements Factory<SignUpCommand> {
  /**
   * Holding providers instead of values defers lookup until get(), so each SignUpCommand receives
   * whatever the providers yield at that time.
   */
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public SignUpCommand_Factory(Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public SignUpCommand get() {
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static SignUpCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new SignUpCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  public static SignUpCommand newInstance(AuthorizationRepositoryFactory repositoryFactory,
      NextScreenUseCase nextScreenUseCase) {
    // Argument order must match the SignUpCommand constructor: repository factory first,
    // next-screen use case second.
    return new SignUpCommand(repositoryFactory, nextScreenUseCase);
  }
}
