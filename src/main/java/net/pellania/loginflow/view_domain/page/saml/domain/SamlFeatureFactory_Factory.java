/*
 * Assembles SamlFeatureFactory instances from a store factory, a SignInCommand, a
 * LoginFlowCookieJar, an executor factory and a navigate command. SignInCommand is the type that
 * SignInCommand_Factory in this package constructs from cookie stores and repository dependencies.
 * get() resolves all five providers afresh on each call and forwards them to newInstance.
 */
package net.pellania.loginflow.view_domain.page.saml.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.cookie.LoginFlowCookieJar;
import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class SamlFeatureFactory_Factory implements Factory<SamlFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<SignInCommand> signInCommandProvider;

  /**
   * The cookie jar is resolved through its provider like the rest, so whether this feature shares
   * one jar with other code is decided by whatever backs the provider, not here.
   */
  private final Provider<LoginFlowCookieJar> cookieJarProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  public SamlFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<SignInCommand> signInCommandProvider,
      Provider<LoginFlowCookieJar> cookieJarProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.signInCommandProvider = signInCommandProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.executorFactoryProvider = executorFactoryProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public SamlFeatureFactory get() {
    // Calling get() twice yields two distinct SamlFeatureFactory objects, because newInstance
    // always invokes the constructor.
    return newInstance(storeFactoryProvider.get(), signInCommandProvider.get(), cookieJarProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get());
  }

  public static SamlFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<SignInCommand> signInCommandProvider,
      Provider<LoginFlowCookieJar> cookieJarProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new SamlFeatureFactory_Factory(storeFactoryProvider, signInCommandProvider, cookieJarProvider, executorFactoryProvider, navigateCommandProvider);
  }

  public static SamlFeatureFactory newInstance(StoreFactory storeFactory,
      SignInCommand signInCommand, LoginFlowCookieJar cookieJar, ExecutorFactory executorFactory,
      LoginNavigateCommand navigateCommand) {
    return new SamlFeatureFactory(storeFactory, signInCommand, cookieJar, executorFactory, navigateCommand);
  }
}
