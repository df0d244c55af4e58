/*
 * Creates CheckSignUpCommand objects, each wired to an authorization repository factory, a
 * NextScreenUseCase and the sign-up countries store. The three providers are only stored at
 * construction. They are resolved, one get() each, every time this factory's get() runs, so each
 * call returns a new command.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.AuthorizationRepositoryFactory;
import net.pellania.loginflow.model.SignUpCountriesStore;
import net.pellania.loginflow.view_domain.NextScreenUseCase;

public final class CheckSignUpCommand_Factory implements Factory<CheckSignUpCommand> {
  private final Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider;

  private final Provider<NextScreenUseCase> nextScreenUseCaseProvider;

  private final Provider<SignUpCountriesStore> countriesStoreProvider;

  public CheckSignUpCommand_Factory(Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<SignUpCountriesStore> countriesStoreProvider) {
    this.repositoryFactoryProvider = repositoryFactoryProvider;
    this.nextScreenUseCaseProvider = nextScreenUseCaseProvider;
    this.countriesStoreProvider = countriesStoreProvider;
  }

  @Override
  public CheckSignUpCommand get() {
    // The sign-up countries store also feeds AboutCompanyFeatureFactory. Whether both receive the
    // same store instance is decided by countriesStoreProvider, not here.
    return newInstance(repositoryFactoryProvider.get(), nextScreenUseCaseProvider.get(), countriesStoreProvider.get());
  }

  public static CheckSignUpCommand_Factory create(
      Provider<AuthorizationRepositoryFactory> repositoryFactoryProvider,
      Provider<NextScreenUseCase> nextScreenUseCaseProvider,
      Provider<SignUpCountriesStore> countriesStoreProvider) {
    return new CheckSignUpCommand_Factory(repositoryFactoryProvider, nextScreenUseCaseProvider, countriesStoreProvider);
  }

  /**
   * Used by get() and open to callers that already hold the three dependencies, so both routes
   * build the command identically.
   */
  public static CheckSignUpCommand newInstance(AuthorizationRepositoryFactory repositoryFactory,
      NextScreenUseCase nextScreenUseCase, SignUpCountriesStore countriesStore) {
    return new CheckSignUpCommand(repositoryFactory, nextScreenUseCase, countriesStore);
  }
}
