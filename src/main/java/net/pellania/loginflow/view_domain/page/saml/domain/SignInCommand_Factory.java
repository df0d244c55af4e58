/*
 * Builds SignInCommand objects from two cookie stores (a DomainCookieStore and an
 * InMemoryPersonCookieStore) plus a NextScreenUseCase and an AuthorizationRepositoryFactory.
 * create() and the constructor only store the four providers. get() resolves them in declaration
 * order and passes the results to newInstance, which runs the SignInCommand constructor.
 * SamlFeatureFactory_Factory asks for this same command type through its own provider.
 */
package net.pellania.loginflow.view_domain.page.saml.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.cookie.DomainCookieStore;
import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.model.cookie.InMemoryPersonCookieStore;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class SignInCommand_Factory implements Factory<SignInCommand> {
  private final Provider<DomainCookieStore> domainCookieStoreProvider;

  /**
   * Typed as the concrete in-memory class rather than a broader store type, so whatever feeds this
   * provider must supply an InMemoryPersonCookieStore or a subclass.
   */
  private final Provider<InMemoryPersonCookieStore> personCookieStoreProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  public SignInCommand_Factory(Provider<DomainCookieStore> domainCookieStoreProvider,
      Provider<InMemoryPersonCookieStore> personCookieStoreProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider) {
    this.domainCookieStoreProvider = domainCookieStoreProvider;
    this.personCookieStoreProvider = personCookieStoreProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
    this.repositoryFactoryProvider = repositoryFactoryProvider;
  }

  @Override
  public SignInCommand get() {
    return newInstance(domainCookieStoreProvider.get(), personCookieStoreProvider.get(), nextScreenUseCaseProvider.get(), repositoryFactoryProvider.get());
  }

  public static SignInCommand_Factory create(
      Provider<DomainCookieStore> domainCookieStoreProvider,
      Provider<InMemoryPersonCookieStore> personCookieStoreProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider) {
    return new SignInCommand_Factory(domainCookieStoreProvider, personCookieStoreProvider, nextScreenUseCaseProvider, repositoryFactoryProvider);
  }

  public static SignInCommand newInstance(DomainCookieStore domainCookieStore,
      InMemoryPersonCookieStore personCookieStore, NextScreenUseCase nextScreenUseCase,
      AuthorizationRepositoryFactory repositoryFactory) {
    // The repository factory comes last here, while SignUpCommand_Factory takes it first, so
    // callers of newInstance must follow this class's own order.
    return new SignInCommand(domainCookieStore, personCookieStore, nextScreenUseCase, repositoryFactory);
  }
}
