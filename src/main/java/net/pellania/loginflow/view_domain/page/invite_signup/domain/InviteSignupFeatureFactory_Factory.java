/*
 * Builds InviteSignupFeatureFactory instances from three providers: a StoreFactory, a FeatureLogic
 * and an ExecutorFactory. Each get() call asks every provider for a value at that moment and
 * passes all three to newInstance. Callers that already hold the three objects can call
 * newInstance directly and skip the providers.
 */
package net.pellania.loginflow.view_domain.page.invite_signup.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class InviteSignupFeatureFactory_Factory implements Factory<InviteSignupFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<FeatureLogic> featureLogicProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public InviteSignupFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> featureLogicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.featureLogicProvider = featureLogicProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  @Override
  public InviteSignupFeatureFactory get() {
    // A new InviteSignupFeatureFactory is constructed on every call; whether its three
    // dependencies are shared or fresh depends only on what the providers return.
    return newInstance(storeFactoryProvider.get(), featureLogicProvider.get(), executorFactoryProvider.get());
  }

  public static InviteSignupFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<FeatureLogic> featureLogicProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    return new InviteSignupFeatureFactory_Factory(storeFactoryProvider, featureLogicProvider, executorFactoryProvider);
  }

  public static InviteSignupFeatureFactory newInstance(StoreFactory storeFactory,
      FeatureLogic featureLogic, ExecutorFactory executorFactory) {
    return new InviteSignupFeatureFactory(storeFactory, featureLogic, executorFactory);
  }
}
