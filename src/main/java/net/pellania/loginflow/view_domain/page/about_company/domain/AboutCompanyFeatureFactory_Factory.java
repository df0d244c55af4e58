/*
 * Produces AboutCompanyFeatureFactory objects from a StoreFactory, a SignUpCountriesStore, a
 * FeatureLogic and an ExecutorFactory. The four providers stay unresolved until get(), which asks
 * each one in turn and builds a new AboutCompanyFeatureFactory. FeatureLogic's own constructor
 * needs a sign-up command factory, a check-sign-up command and a navigate command, so resolving
 * featureLogicProvider can pull in a deeper chain of objects than the other three.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.loginflow.model.SignUpCountriesStore;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class AboutCompanyFeatureFactory_Factory implements Factory<AboutCompanyFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<SignUpCountriesStore> countriesStoreProvider;

  private final Provider<FeatureLogic> featureLogicProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public AboutCompanyFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<SignUpCountriesStore> countriesStoreProvider,
      Provider<FeatureLogic> featureLogicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.countriesStoreProvider = countriesStoreProvider;
    this.featureLogicProvider = featureLogicProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  @Override
  public AboutCompanyFeatureFactory get() {
    // Each provider is queried exactly once per call, so the four objects passed in are whatever
    // those providers return at that moment.
    return newInstance(storeFactoryProvider.get(), countriesStoreProvider.get(), featureLogicProvider.get(), executorFactoryProvider.get());
  }

  public static AboutCompanyFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider,
      Provider<SignUpCountriesStore> countriesStoreProvider,
      Provider<FeatureLogic> featureLogicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    return new AboutCompanyFeatureFactory_Factory(storeFactoryProvider, countriesStoreProvider, featureLogicProvider, executorFactoryProvider);
  }

  /**
   * Builds directly from already-resolved dependencies, with no provider involved.
   */
  public static AboutCompanyFeatureFactory newInstance(StoreFactory storeFactory,
      SignUpCountriesStore countriesStore, FeatureLogic featureLogic,
      ExecutorFactory executorFactory) {
    return new AboutCompanyFeatureFactory(storeFactory, countriesStore, featureLogic, executorFactory);
  }
}
