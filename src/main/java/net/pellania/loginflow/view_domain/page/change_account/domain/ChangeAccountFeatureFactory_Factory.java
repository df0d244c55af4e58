/*
 * Supplies ChangeAccountFeatureFactory instances from four providers: a StoreFactory, the
 * change-account FeatureLogic, an AccountStore and an ExecutorFactory. create records the
 * providers without resolving them. get resolves all four on each call and forwards them to
 * newInstance, which invokes the constructor with the arguments in the same order. The
 * FeatureLogic here is the one from the change_account package, not the like-named types in the
 * sibling page packages.
 */
package net.pellania.loginflow.view_domain.page.change_account.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.core.account.AccountStore;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class ChangeAccountFeatureFactory_Factory implements Factory<ChangeAccountFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<FeatureLogic> logicProvider;

  private final Provider<AccountStore> accountStoreProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public ChangeAccountFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> logicProvider, Provider<AccountStore> accountStoreProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.logicProvider = logicProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  @Override
  public ChangeAccountFeatureFactory get() {
    // Providers are called left to right, store factory first and executor factory last. Each call
    // yields a new feature factory because nothing is kept.
    return newInstance(storeFactoryProvider.get(), logicProvider.get(), accountStoreProvider.get(), executorFactoryProvider.get());
  }

  public static ChangeAccountFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider, Provider<FeatureLogic> logicProvider,
      Provider<AccountStore> accountStoreProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    return new ChangeAccountFeatureFactory_Factory(storeFactoryProvider, logicProvider, accountStoreProvider, executorFactoryProvider);
  }

  public static ChangeAccountFeatureFactory newInstance(StoreFactory storeFactory, FeatureLogic logic,
      AccountStore accountStore, ExecutorFactory executorFactory) {
    return new ChangeAccountFeatureFactory(storeFactory, logic, accountStore, executorFactory);
  }
}
