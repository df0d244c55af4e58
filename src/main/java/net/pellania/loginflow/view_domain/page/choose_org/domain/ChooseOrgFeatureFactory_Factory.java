/*
 * Supplies ChooseOrgFeatureFactory instances from a StoreFactory, the choose-org FeatureLogic and
 * an ExecutorFactory, each held as a provider. create stores the providers untouched, get resolves
 * them in that order and passes the results to newInstance, and newInstance calls the constructor.
 * The dependency list matches the add-colleagues feature factory and differs only in which
 * package's FeatureLogic is injected.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class ChooseOrgFeatureFactory_Factory implements Factory<ChooseOrgFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<FeatureLogic> logicProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public ChooseOrgFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> logicProvider, Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.logicProvider = logicProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  @Override
  public ChooseOrgFeatureFactory get() {
    // A fresh feature factory results from each call, since neither the providers' values nor the
    // built object are stored.
    return newInstance(storeFactoryProvider.get(), logicProvider.get(), executorFactoryProvider.get());
  }

  public static ChooseOrgFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<FeatureLogic> logicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    return new ChooseOrgFeatureFactory_Factory(storeFactoryProvider, logicProvider, executorFactoryProvider);
  }

  public static ChooseOrgFeatureFactory newInstance(StoreFactory storeFactory, FeatureLogic logic,
      ExecutorFactory executorFactory) {
    return new ChooseOrgFeatureFactory(storeFactory, logic, executorFactory);
  }
}
