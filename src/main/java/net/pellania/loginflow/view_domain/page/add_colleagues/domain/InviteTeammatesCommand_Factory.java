/*
 * Produces InviteTeammatesCommand objects from an AuthorizationRepositoryFactory and a
 * NextScreenUseCase supplied by providers. The providers stay unresolved until get runs, so the
 * object graph can be wired before either dependency is created.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class InviteTeammatesCommand_Factory implements Factory<InviteTeammatesCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public InviteTeammatesCommand_Factory(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public InviteTeammatesCommand get() {
    // The repository factory provider is queried before the next-screen provider. The result is
    // never stored, so a later call builds another command.
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static InviteTeammatesCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new InviteTeammatesCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold both dependencies.
   */
  public static InviteTeammatesCommand newInstance(
      AuthorizationRepositoryFactory repositoryFactory, NextScreenUseCase nextScreenUseCase) {
    return new InviteTeammatesCommand(repositoryFactory, nextScreenUseCase);
  }
}
