/*
 * Supplies CreateOrgFeatureFactory objects to Dagger. It combines a store factory, this page's
 * FeatureLogic and an executor factory. get() resolves the three providers at call time and
 * forwards them to newInstance(), which calls the constructor. create() wraps the providers into a
 * new instance of this factory.
 */
package net.pellania.loginflow.view_domain.page.create_org.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class CreateOrgFeatureFactory_Factory implements Factory<CreateOrgFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  /**
   * FeatureLogic is not imported, so it resolves to the class in this package. That is the
   * create-org page's logic, not the email page's class of the same name.
   */
  private final Provider<FeatureLogic> logicProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public CreateOrgFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> logicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.logicProvider = logicProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  @Override
  public CreateOrgFeatureFactory get() {
    // The providers are queried left to right in field order, and every call returns a newly
    // constructed CreateOrgFeatureFactory.
    return newInstance(storeFactoryProvider.get(), logicProvider.get(), executorFactoryProvider.get());
  }

  public static CreateOrgFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> logicProvider, Provider<ExecutorFactory> executorFactoryProvider) {
    return new CreateOrgFeatureFactory_Factory(storeFactoryProvider, logicProvider, executorFactoryProvider);
  }

  public static CreateOrgFeatureFactory newInstance(StoreFactory storeFactory, FeatureLogic logic,
      ExecutorFactory executorFactory) {
    return new CreateOrgFeatureFactory(storeFactory, logic, executorFactory);
  }
}
