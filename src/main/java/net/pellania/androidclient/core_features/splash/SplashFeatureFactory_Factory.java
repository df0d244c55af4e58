/*
 * Builds SplashFeatureFactory objects from a StoreFactory and an InitAppCommand: the providers are
 * held from construction, resolved on each get(), then passed to newInstance.
 */
package net.pellania.androidclient.core_features.splash;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.whitetea.core.StoreFactory;

public final class SplashFeatureFactory_Factory implements Factory<SplashFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<InitAppCommand> initAppCommandProvider;

  public SplashFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<InitAppCommand> initAppCommandProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.initAppCommandProvider = initAppCommandProvider;
  }

  @Override
  public SplashFeatureFactory get() {
    // Each call resolves the InitAppCommand provider again, so this SplashFeatureFactory gets
    // whatever command that provider returns at that moment.
    return newInstance(storeFactoryProvider.get(), initAppCommandProvider.get());
  }

  public static SplashFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<InitAppCommand> initAppCommandProvider) {
    return new SplashFeatureFactory_Factory(storeFactoryProvider, initAppCommandProvider);
  }

  public static SplashFeatureFactory newInstance(StoreFactory storeFactory,
      InitAppCommand initAppCommand) {
    return new SplashFeatureFactory(storeFactory, initAppCommand);
  }
}
