/*
 * Builds SuccessfulSignupFeatureFactory from a store factory, a FeatureLogic and an executor
 * factory. Unlike the sign-in code and slides factories, it takes no LoginNavigateCommand
 * directly; navigation reaches it through FeatureLogic, which FeatureLogic_Factory builds with
 * one. When its logic provider is that factory, one get here constructs a FeatureLogic, and
 * possibly a ScipAddColleaguesCommand, before the feature factory itself.
 */
package net.pellania.loginflow.view_domain.page.successful_signup.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class SuccessfulSignupFeatureFactory_Factory implements Factory<SuccessfulSignupFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<FeatureLogic> logicProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public SuccessfulSignupFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> logicProvider, Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.logicProvider = logicProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  /**
   * Providers are asked in argument order (store, logic, executor), and the result is never
   * cached, so each call returns a new feature factory.
   */
  @Override
  public SuccessfulSignupFeatureFactory get() {
    return newInstance(storeFactoryProvider.get(), logicProvider.get(), executorFactoryProvider.get());
  }

  public static SuccessfulSignupFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<FeatureLogic> logicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    return new SuccessfulSignupFeatureFactory_Factory(storeFactoryProvider, logicProvider, executorFactoryProvider);
  }

  public static SuccessfulSignupFeatureFactory newInstance(StoreFactory storeFactory,
      FeatureLogic logic, ExecutorFactory executorFactory) {
    return new SuccessfulSignupFeatureFactory(storeFactory, logic, executorFactory);
  }
}
