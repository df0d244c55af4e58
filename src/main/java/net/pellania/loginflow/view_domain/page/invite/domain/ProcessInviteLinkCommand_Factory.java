/*
 * Builds ProcessInviteLinkCommand objects from an authorization repository factory and a
 * next-screen use case. get() resolves both providers on each call and passes them to
 * newInstance(), which calls the constructor. create() wraps the two providers into a new instance
 * of this factory for use by other wiring code.
 */
package net.pellania.loginflow.view_domain.page.invite.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class ProcessInviteLinkCommand_Factory implements Factory<ProcessInviteLinkCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  public ProcessInviteLinkCommand_Factory(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
  }

  @Override
  public ProcessInviteLinkCommand get() {
    // The repository factory is resolved before the use case. Every call returns a new command, so
    // this class keeps no cached instance between calls.
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get());
  }

  public static ProcessInviteLinkCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider) {
    return new ProcessInviteLinkCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider);
  }

  public static ProcessInviteLinkCommand newInstance(
      AuthorizationRepositoryFactory repositoryFactory, NextScreenUseCase nextScreenUseCase) {
    return new ProcessInviteLinkCommand(repositoryFactory, nextScreenUseCase);
  }
}
