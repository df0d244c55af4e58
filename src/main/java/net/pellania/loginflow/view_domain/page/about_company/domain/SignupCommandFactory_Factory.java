/*
 * Supplies SignupCommandFactory objects by resolving an AuthorizationRepositoryFactory and a
 * NextScreenUseCase on each get() and passing them to its constructor. No instance is kept, so
 * every call returns a new factory.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class SignupCommandFactory_Factory implements Factory<SignupCommandFactory> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  /**
   * Stores the providers without calling them, so a null provider only fails, with a
   * NullPointerException, when get() first runs.
   */
  public SignupCommandFactory_Factory(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public SignupCommandFactory get() {
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static SignupCommandFactory_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new SignupCommandFactory_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  /**
   * Direct construction from already-resolved dependencies; this is also the path get() takes.
   */
  public static SignupCommandFactory newInstance(AuthorizationRepositoryFactory repositoryFactory,
      NextScreenUseCase nextScreenUseCase) {
    return new SignupCommandFactory(repositoryFactory, nextScreenUseCase);
  }
}
