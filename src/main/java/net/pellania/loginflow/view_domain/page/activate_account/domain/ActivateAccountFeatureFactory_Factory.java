/*
 * Produces ActivateAccountFeatureFactory instances for Dagger from three providers: the store
 * factory, FeatureLogic and the executor factory. The constructor or create() stores the
 * providers. get() resolves each one once per call, and newInstance passes the three values to the
 * constructor in that order.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class ActivateAccountFeatureFactory_Factory implements Factory<ActivateAccountFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<FeatureLogic> featureLogicProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public ActivateAccountFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> featureLogicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.featureLogicProvider = featureLogicProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  @Override
  public ActivateAccountFeatureFactory get() {
    // Providers are resolved left to right. When the FeatureLogic provider is backed by
    // FeatureLogic_Factory, getting FeatureLogic also resolves an ActivateCommand and a
    // LoginNavigateCommand, so one call may build a chain of objects.
    return newInstance(storeFactoryProvider.get(), featureLogicProvider.get(), executorFactoryProvider.get());
  }

  public static ActivateAccountFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<FeatureLogic> featureLogicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    return new ActivateAccountFeatureFactory_Factory(storeFactoryProvider, featureLogicProvider, executorFactoryProvider);
  }

  public static ActivateAccountFeatureFactory newInstance(StoreFactory storeFactory,
      FeatureLogic featureLogic, ExecutorFactory executorFactory) {
    return new ActivateAccountFeatureFactory(storeFactory, featureLogic, executorFactory);
  }
}
