/*
 * Creates AuthorizationRepositoryFactory objects from an AuthorizationApiFactory, a
 * SignUpCountriesStore and a RecaptchaTokenStore. get reads the three providers each time it runs
 * and passes their values straight to the constructor.
 */
package net.pellania.loginflow.model;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthorizationRepositoryFactory_Factory implements Factory<AuthorizationRepositoryFactory> {
  private final Provider<AuthorizationApiFactory> authorizationApiFactoryProvider;

  private final Provider<SignUpCountriesStore> countriesStoreProvider;

  private final Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider;

  public AuthorizationRepositoryFactory_Factory(
      Provider<AuthorizationApiFactory> authorizationApiFactoryProvider,
      Provider<SignUpCountriesStore> countriesStoreProvider,
      Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider) {
    this.authorizationApiFactoryProvider = authorizationApiFactoryProvider;
    this.countriesStoreProvider = countriesStoreProvider;
    this.recaptchaTokenStoreProvider = recaptchaTokenStoreProvider;
  }

  @Override
  public AuthorizationRepositoryFactory get() {
    // Two get calls give two distinct repository factories. Whether they share the same stores
    // depends only on what the providers return, since nothing is cached here.
    return newInstance(authorizationApiFactoryProvider.get(), countriesStoreProvider.get(), recaptchaTokenStoreProvider.get());
  }

  public static AuthorizationRepositoryFactory_Factory create(
      Provider<AuthorizationApiFactory> authorizationApiFactoryProvider,
      Provider<SignUpCountriesStore> countriesStoreProvider,
      Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider) {
    return new AuthorizationRepositoryFactory_Factory(authorizationApiFactoryProvider, countriesStoreProvider, recaptchaTokenStoreProvider);
  }

  /**
   * Builds directly from ready values without going through the providers; get ends here too.
   */
  public static AuthorizationRepositoryFactory newInstance(
      AuthorizationApiFactory authorizationApiFactory, SignUpCountriesStore countriesStore,
      RecaptchaTokenStore recaptchaTokenStore) {
    return new AuthorizationRepositoryFactory(authorizationApiFactory, countriesStore, recaptchaTokenStore);
  }
}
