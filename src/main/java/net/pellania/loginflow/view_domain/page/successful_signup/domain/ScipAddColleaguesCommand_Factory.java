/*
 * Supplies ScipAddColleaguesCommand instances from an AuthorizationRepositoryFactory and a
 * NextScreenUseCase, the same two dependencies CheckCodeCommand_Factory passes to
 * CheckCodeCommand. get asks each provider once per call, repository factory first, and forwards
 * both to newInstance. create only wraps the providers, so the factory can go wherever a Provider
 * of this command is expected, such as FeatureLogic_Factory.
 */
package net.pellania.loginflow.view_domain.page.successful_signup.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class ScipAddColleaguesCommand_Factory implements Factory<ScipAddColleaguesCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public ScipAddColleaguesCommand_Factory(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public ScipAddColleaguesCommand get() {
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static ScipAddColleaguesCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new ScipAddColleaguesCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  /**
   * Direct construction path that bypasses the providers; the argument order must match the
   * command's constructor.
   */
  public static ScipAddColleaguesCommand newInstance(AuthorizationRepositoryFactory repositoryFactory,
      NextScreenUseCase nsuc) {
    return new ScipAddColleaguesCommand(repositoryFactory, nsuc);
  }
}
