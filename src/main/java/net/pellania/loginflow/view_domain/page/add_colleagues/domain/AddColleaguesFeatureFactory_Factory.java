/*
 * Supplies AddColleaguesFeatureFactory instances to Dagger from three providers that are resolved
 * only when an instance is requested. create stores the providers without calling them, get pulls
 * one value from each and passes them to newInstance, and newInstance calls the constructor
 * directly.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class AddColleaguesFeatureFactory_Factory implements Factory<AddColleaguesFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<FeatureLogic> logicProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public AddColleaguesFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> logicProvider, Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.logicProvider = logicProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  @Override
  public AddColleaguesFeatureFactory get() {
    // Java evaluates arguments left to right, so the providers are queried in the order store
    // factory, logic, executor factory. Nothing is cached, so every call builds a new object.
    return newInstance(storeFactoryProvider.get(), logicProvider.get(), executorFactoryProvider.get());
  }

  public static AddColleaguesFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<FeatureLogic> logicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    return new AddColleaguesFeatureFactory_Factory(storeFactoryProvider, logicProvider, executorFactoryProvider);
  }

  public static AddColleaguesFeatureFactory newInstance(StoreFactory storeFactory,
      FeatureLogic logic, ExecutorFactory executorFactory) {
    return new AddColleaguesFeatureFactory(storeFactory, logic, executorFactory);
  }
}
