/*
 * Supplies StartActionHandlerFactory objects through Dagger's Factory interface. The constructor
 * only stores six providers. Each get() call asks every provider for a value and passes the
 * values, in constructor-parameter order, to newInstance, which builds the object. The static
 * create method wraps the constructor, and newInstance builds an instance directly from values
 * that are already resolved.
 */
package net.pellania.androidclient.ui.fragment.root;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.account.AccountKey;

public final class StartActionHandlerFactory_Factory implements Factory<StartActionHandlerFactory> {
  /**
   * No provider is called when it is stored here; each is asked for its value only when get()
   * runs.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> cacheControllerProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<AppInteractor> appInteractorProvider;

  public StartActionHandlerFactory_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> cacheControllerProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<Broadcaster> broadcasterProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<AppInteractor> appInteractorProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.cacheControllerProvider = cacheControllerProvider;
    this.formDataCalculatorFactoryProvider = formDataCalculatorFactoryProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.appInteractorProvider = appInteractorProvider;
  }

  @Override
  public StartActionHandlerFactory get() {
    // Every call builds a new StartActionHandlerFactory and calls each provider once. Whether the
    // six dependencies are shared between instances or made fresh depends on how each provider is
    // scoped.
    return newInstance(
        accountKeyProvider.get(),
        cacheControllerProvider.get(),
        formDataCalculatorFactoryProvider.get(),
        broadcasterProvider.get(),
        accountControllerProvider.get(),
        appInteractorProvider.get());
  }

  /**
   * Only stores the providers, so no dependency is resolved until get() is called on the returned
   * factory.
   */
  public static StartActionHandlerFactory_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> cacheControllerProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<Broadcaster> broadcasterProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<AppInteractor> appInteractorProvider) {
    return new StartActionHandlerFactory_Factory(accountKeyProvider, cacheControllerProvider, formDataCalculatorFactoryProvider, broadcasterProvider, accountControllerProvider, appInteractorProvider);
  }

  /**
   * Lets a caller that already holds all six values skip the providers; the argument order must
   * match the StartActionHandlerFactory constructor exactly.
   */
  public static StartActionHandlerFactory newInstance(
      AccountKey accountKey, CacheController cacheController,
      FormDataCalculatorFactory formDataCalculatorFactory, Broadcaster broadcaster,
      AccountController accountController, AppInteractor appInteractor) {
    return new StartActionHandlerFactory(accountKey, cacheController, formDataCalculatorFactory, broadcaster, accountController, appInteractor);
  }
}
