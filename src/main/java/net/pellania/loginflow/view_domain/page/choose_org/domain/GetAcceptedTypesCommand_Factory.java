/*
 * Produces the choose-org GetAcceptedTypesCommand from an AuthorizationRepositoryFactory and a
 * NextScreenUseCase. It takes the same two dependencies as InviteTeammatesCommand_Factory and the
 * nested change-account command factory. Like them, it stores only providers and resolves them in
 * get.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class GetAcceptedTypesCommand_Factory implements Factory<GetAcceptedTypesCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public GetAcceptedTypesCommand_Factory(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public GetAcceptedTypesCommand get() {
    // The repository factory is resolved first and the next-screen use case second; the new
    // command is returned without being kept.
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static GetAcceptedTypesCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new GetAcceptedTypesCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  /**
   * Bypasses the providers when both dependencies are already in hand.
   */
  public static GetAcceptedTypesCommand newInstance(
      AuthorizationRepositoryFactory repositoryFactory, NextScreenUseCase nextScreenUseCase) {
    return new GetAcceptedTypesCommand(repositoryFactory, nextScreenUseCase);
  }
}
