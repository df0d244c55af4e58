/*
 * Builds EmailFeatureFactory objects from a store factory, the email page's FeatureLogic, an
 * AccountStore and an executor factory. The constructor only keeps the providers. get() resolves
 * all four at call time and passes them to newInstance(), which calls the constructor with the
 * same argument order. create() offers the same wiring as a static method.
 */
package net.pellania.loginflow.view_domain.page.email.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.core.account.AccountStore;
import net.pellania.whitetea.core.ExecutorFactory;
import net.pellania.whitetea.core.StoreFactory;

public final class EmailFeatureFactory_Factory implements Factory<EmailFeatureFactory> {
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<FeatureLogic> logicProvider;

  /**
   * AccountStore comes from the shared account package. The email feature factory is the only type
   * in this file that receives it.
   */
  private final Provider<AccountStore> accountStoreProvider;

  private final Provider<ExecutorFactory> executorFactoryProvider;

  public EmailFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> logicProvider,
      Provider<AccountStore> accountStoreProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.logicProvider = logicProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.executorFactoryProvider = executorFactoryProvider;
  }

  @Override
  public EmailFeatureFactory get() {
    // The four providers are queried left to right: store, logic, account store, executor. An
    // exception from one stops the later ones, and nothing is constructed.
    return newInstance(storeFactoryProvider.get(), logicProvider.get(), accountStoreProvider.get(), executorFactoryProvider.get());
  }

  public static EmailFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<FeatureLogic> logicProvider, Provider<AccountStore> accountStoreProvider,
      Provider<ExecutorFactory> executorFactoryProvider) {
    return new EmailFeatureFactory_Factory(storeFactoryProvider, logicProvider, accountStoreProvider, executorFactoryProvider);
  }

  public static EmailFeatureFactory newInstance(StoreFactory storeFactory, FeatureLogic logic,
      AccountStore accountStore, ExecutorFactory executorFactory) {
    return new EmailFeatureFactory(storeFactory, logic, accountStore, executorFactory);
  }
}
