/*
 * Supplies a CountryCodeProvider by passing the application Context from appContextProvider to
 * LoginFlowModule.providesCountryCodeProvider. get reads the context provider again on every call
 * and goes through the static helper.
 */
package net.pellania.loginflow.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.common.phone_code.CountryCodeProvider;

public final class LoginFlowModule_ProvidesCountryCodeProviderFactory implements Factory<CountryCodeProvider> {
  private final LoginFlowModule module;

  private final Provider<Context> appContextProvider;

  public LoginFlowModule_ProvidesCountryCodeProviderFactory(LoginFlowModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public CountryCodeProvider get() {
    return providesCountryCodeProvider(module, appContextProvider.get());
  }

  public static LoginFlowModule_ProvidesCountryCodeProviderFactory create(LoginFlowModule module,
      Provider<Context> appContextProvider) {
    return new LoginFlowModule_ProvidesCountryCodeProviderFactory(module, appContextProvider);
  }

  /**
   * Shared by get and by callers that already hold a Context; a null result from the module
   * becomes a NullPointerException here instead of a later failure.
   */
  public static CountryCodeProvider providesCountryCodeProvider(LoginFlowModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.providesCountryCodeProvider(appContext));
  }
}
