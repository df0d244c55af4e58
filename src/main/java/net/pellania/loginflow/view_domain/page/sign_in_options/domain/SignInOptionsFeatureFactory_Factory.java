/*
 * Supplies SignInOptionsFeatureFactory instances, which need only a store factory, an executor
 * factory and the navigate command, with no repository or use case. get() draws one value from
 * each provider per call and hands them to newInstance. create() and the constructor only record
 * the providers.
 */
package net.pellania.loginflow.view_domain.page.sign_in_options.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class SignInOptionsFeatureFactory_Factory implements Factory<SignInOptionsFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  /**
   * Requests the same LoginNavigateCommand type as the navigate providers in the password, SAML
   * and invite sign-up factories.
   */
  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public SignInOptionsFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.executorFactoryProvider = executorFactoryProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public SignInOptionsFeatureFactory get() {
    return newInstance(storeFactoryProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get());
  }

  public static SignInOptionsFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new SignInOptionsFeatureFactory_Factory(storeFactoryProvider, executorFactoryProvider, navigateCommandProvider);
  }

  public static SignInOptionsFeatureFactory newInstance(StoreFactory storeFactory,
      ExecutorFactory executorFactory, LoginNavigateCommand navigateCommand) {
    // The order is store factory, executor factory, then navigate command, and any caller that
    // bypasses get() must supply all three itself.
    return new SignInOptionsFeatureFactory(storeFactory, executorFactory, navigateCommand);
  }
}
