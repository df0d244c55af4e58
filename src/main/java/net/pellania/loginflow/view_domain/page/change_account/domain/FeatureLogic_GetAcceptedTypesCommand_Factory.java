/*
 * Creates the nested FeatureLogic.GetAcceptedTypesCommand used by the change-account FeatureLogic,
 * from an AuthorizationRepositoryFactory and a NextScreenUseCase. It has the same shape as the
 * choose_org GetAcceptedTypesCommand_Factory but targets a different type, so the two are not
 * interchangeable.
 */
package net.pellania.loginflow.view_domain.page.change_account.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class FeatureLogic_GetAcceptedTypesCommand_Factory implements Factory<FeatureLogic.GetAcceptedTypesCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public FeatureLogic_GetAcceptedTypesCommand_Factory(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public FeatureLogic.GetAcceptedTypesCommand get() {
    // Resolves the repository factory first, then the next-screen use case, and constructs a fresh
    // command through newInstance on each call.
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static FeatureLogic_GetAcceptedTypesCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new FeatureLogic_GetAcceptedTypesCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  /**
   * The command is constructed without an enclosing FeatureLogic instance, so it is a static
   * nested class and exists independently of any FeatureLogic.
   */
  public static FeatureLogic.GetAcceptedTypesCommand newInstance(
      AuthorizationRepositoryFactory repositoryFactory, NextScreenUseCase nextScreenUseCase) {
    return new FeatureLogic.GetAcceptedTypesCommand(repositoryFactory, nextScreenUseCase);
  }
}
