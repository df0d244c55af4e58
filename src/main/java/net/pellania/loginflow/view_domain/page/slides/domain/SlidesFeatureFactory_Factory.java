/*
 * Produces SlidesFeatureFactory objects from a store factory, an executor factory and a
 * LoginNavigateCommand. These are the sign-in code factory's dependencies minus the code-check
 * command. get pulls one value from each provider per call and forwards them to newInstance, which
 * calls the constructor directly.
 */
package net.pellania.loginflow.view_domain.page.slides.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.view_domain.LoginNavigateCommand;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class SlidesFeatureFactory_Factory implements Factory<SlidesFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  private final Provider<LoginNavigateCommand> navigateCommandProvider;

  /**
   * Providers are stored without checks, so a null one fails with a NullPointerException only when
   * get is called.
   */
  public SlidesFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.executorFactoryProvider = executorFactoryProvider;
    this.navigateCommandProvider = navigateCommandProvider;
  }

  @Override
  public SlidesFeatureFactory get() {
    return newInstance(storeFactoryProvider.get(), executorFactoryProvider.get(), navigateCommandProvider.get());
  }

  public static SlidesFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<ExecutorFactory> executorFactoryProvider,
      Provider<LoginNavigateCommand> navigateCommandProvider) {
    return new SlidesFeatureFactory_Factory(storeFactoryProvider, executorFactoryProvider, navigateCommandProvider);
  }

  /**
   * Lets the feature factory be built without provider wiring when all three values are already at
   * hand.
   */
  public static SlidesFeatureFactory newInstance(StoreFactory storeFactory,
      ExecutorFactory executorFactory, LoginNavigateCommand navigateCommand) {
    return new SlidesFeatureFactory(storeFactory, executorFactory, navigateCommand);
  }
}
