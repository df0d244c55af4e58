/*
 * Supplies ActivateCodeFeatureFactory instances to Dagger from four providers: the store factory,
 * CheckCodeCommand, the executor factory and the navigate command. The constructor or create()
 * stores the providers. Each get() resolves every provider once and passes the values through
 * newInstance to the constructor in the same order.
 */
package net.pellania.loginflow.view_domain.page.activate_code.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class ActivateCodeFeatureFactory_Factory implements Factory<ActivateCodeFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<CheckCodeCommand> checkCodeCommandProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  /**
   * No checks run here. A null provider is kept and causes a NullPointerException only when get()
   * reaches it.
   */
  public ActivateCodeFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<CheckCodeCommand> checkCodeCommandProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.checkCodeCommandProvider = checkCodeCommandProvider;
    this.executorFactoryProvider = executorFactoryProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public ActivateCodeFeatureFactory get() {
    // The CheckCodeCommand provider is asked second, after the store factory. If that provider is
    // backed by CheckCodeCommand_Factory, this call also resolves a repository factory and a
    // next-screen use case before the executor and navigate providers are touched.
    return newInstance(storeFactoryProvider.get(), checkCodeCommandProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get());
  }

  public static ActivateCodeFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<CheckCodeCommand> checkCodeCommandProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new ActivateCodeFeatureFactory_Factory(storeFactoryProvider, checkCodeCommandProvider, executorFactoryProvider, navigateCommandProvider);
  }

  public static ActivateCodeFeatureFactory newInstance(StoreFactory storeFactory,
      CheckCodeCommand checkCodeCommand, ExecutorFactory executorFactory,
      LoginNavigateCommand navigateCommand) {
    return new ActivateCodeFeatureFactory(storeFactory, checkCodeCommand, executorFactory, navigateCommand);
  }
}
