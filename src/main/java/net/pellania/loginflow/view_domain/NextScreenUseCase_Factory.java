/*
 * Assembles a NextScreenUseCase from seven collaborators: an app interactor, a router, an
 * in-memory person cookie store, a recaptcha token store, a sign-up countries store, a country
 * code provider and an account store. Each get() calls every provider once, in
 * constructor-parameter order, then constructs a new use case; no instance is retained between
 * calls. CheckLoginCommand, CheckSignUpCommand and SignupCommandFactory each take a
 * NextScreenUseCase in their constructors, so this use case sits beneath all three in the object
 * graph.
 */
package net.pellania.loginflow.view_domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.account.AccountStore;
import net.pellania.common.navigation.ZenvirenRouter;
import net.pellania.common.phone_code.CountryCodeProvider;
import net.pellania.loginflow.model.RecaptchaTokenStore;
import net.pellania.loginflow.model.SignUpCountriesStore;
import net.pellania.loginflow.model.cookie.InMemoryPersonCookieStore;

public final class NextScreenUseCase_Factory implements Factory<NextScreenUseCase> {
  private final Provider<AppInteractor> appInteractorProvider;

  private final Provider<ZenvirenRouter> routerProvider;

  private final Provider<InMemoryPersonCookieStore> personCookieStoreProvider;

  private final Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider;

  private final Provider<SignUpCountriesStore> countriesStoreProvider;

  /**
   * Holds a Provider of a CountryCodeProvider, so the single .get() call in get() yields the
   * CountryCodeProvider that is passed on to the use case.
   */
  private final Provider<CountryCodeProvider> countryCodeProvider;

  private final Provider<AccountStore> accountStoreProvider;

  public NextScreenUseCase_Factory(Provider<AppInteractor> appInteractorProvider,
      Provider<ZenvirenRouter> routerProvider,
      Provider<InMemoryPersonCookieStore> personCookieStoreProvider,
      Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider,
      Provider<SignUpCountriesStore> countriesStoreProvider,
      Provider<CountryCodeProvider> countryCodeProvider,
      Provider<AccountStore> accountStoreProvider) {
    this.appInteractorProvider = appInteractorProvider;
    this.routerProvider = routerProvider;
    this.personCookieStoreProvider = personCookieStoreProvider;
    this.recaptchaTokenStoreProvider = recaptchaTokenStoreProvider;
    this.countriesStoreProvider = countriesStoreProvider;
    this.countryCodeProvider = countryCodeProvider;
    this.accountStoreProvider = accountStoreProvider;
  }

  @Override
  public NextScreenUseCase get() {
    // The seven get() calls run left to right, so any provider that builds its object on demand
    // does so in this order. Whether two use cases share a dependency depends on what each
    // provider returns, not on this factory.
    return newInstance(appInteractorProvider.get(), routerProvider.get(), personCookieStoreProvider.get(), recaptchaTokenStoreProvider.get(), countriesStoreProvider.get(), countryCodeProvider.get(), accountStoreProvider.get());
  }

  public static NextScreenUseCase_Factory create(Provider<AppInteractor> appInteractorProvider,
      Provider<ZenvirenRouter> routerProvider,
      Provider<InMemoryPersonCookieStore> personCookieStoreProvider,
      Provider<RecaptchaTokenStore> recaptchaTokenStoreProvider,
      Provider<SignUpCountriesStore> countriesStoreProvider,
      Provider<CountryCodeProvider> countryCodeProvider,
      Provider<AccountStore> accountStoreProvider) {
    return new NextScreenUseCase_Factory(appInteractorProvider, routerProvider, personCookieStoreProvider, recaptchaTokenStoreProvider, countriesStoreProvider, countryCodeProvider, accountStoreProvider);
  }

  /**
   * Static path for callers that already hold all seven dependencies, bypassing the providers
   * entirely.
   */
  public static NextScreenUseCase newInstance(AppInteractor appInteractor, ZenvirenRouter router,
      InMemoryPersonCookieStore personCookieStore, RecaptchaTokenStore recaptchaTokenStore,
      SignUpCountriesStore countriesStore, CountryCodeProvider countryCodeProvider,
      AccountStore accountStore) {
    return new NextScreenUseCase(appInteractor, router, personCookieStore, recaptchaTokenStore, countriesStore, countryCodeProvider, accountStore);
  }
}
