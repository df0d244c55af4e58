/*
 * Supplies GetPersonDetailApiUseCase objects for dependency injection. It holds one Provider per
 * constructor dependency, and each get() call asks every provider for a value and passes the
 * results to newInstance, which calls the use case constructor. The static create method builds
 * the factory from the same eight providers. newInstance can be called directly when the
 * dependencies are already at hand. Whether get() reuses or recreates a dependency depends on what
 * each Provider returns, not on this class.
 */
package net.pellania.androidclient.network.requests.person_details_get;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.core_features.logout.LogoutBus;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.network.api.data.RestApiFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public final class GetPersonDetailApiUseCase_Factory implements Factory<GetPersonDetailApiUseCase> {
  /**
   * Providers are stored rather than their values, so nothing is resolved until get() runs.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<RestApiFactory> restApiFactoryProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * Stores the providers unchanged; none of them is called here, and no argument is checked for
   * null.
   */
  public GetPersonDetailApiUseCase_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<RestApiFactory> restApiFactoryProvider, Provider<Broadcaster> broadcasterProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.ccProvider = ccProvider;
    this.acProvider = acProvider;
    this.logoutBusProvider = logoutBusProvider;
    this.formDataCalculatorFactoryProvider = formDataCalculatorFactoryProvider;
    this.taskListCalculatorFactoryProvider = taskListCalculatorFactoryProvider;
    this.restApiFactoryProvider = restApiFactoryProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  @Override
  public GetPersonDetailApiUseCase get() {
    // Java evaluates arguments left to right, so the providers are queried in the declared order,
    // account key first and broadcaster last; a new use case object is built on every call.
    return newInstance(
        accountKeyProvider.get(),
        ccProvider.get(),
        acProvider.get(),
        logoutBusProvider.get(),
        formDataCalculatorFactoryProvider.get(),
        taskListCalculatorFactoryProvider.get(),
        restApiFactoryProvider.get(),
        broadcasterProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the providers in the same parameter order.
   */
  public static GetPersonDetailApiUseCase_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<RestApiFactory> restApiFactoryProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new GetPersonDetailApiUseCase_Factory(
        accountKeyProvider,
        ccProvider,
        acProvider,
        logoutBusProvider,
        formDataCalculatorFactoryProvider,
        taskListCalculatorFactoryProvider,
        restApiFactoryProvider,
        broadcasterProvider);
  }

  public static GetPersonDetailApiUseCase newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, LogoutBus logoutBus,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskListCalculatorFactory taskListCalculatorFactory, RestApiFactory restApiFactory,
      Broadcaster broadcaster) {
    // Passes the arguments through unchanged, in the order the GetPersonDetailApiUseCase
    // constructor declares them; changing that constructor's parameters needs a matching change
    // here and in get().
    return new GetPersonDetailApiUseCase(accountKey, cc, ac, logoutBus, formDataCalculatorFactory,
        taskListCalculatorFactory, restApiFactory, broadcaster);
  }
}
