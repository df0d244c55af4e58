/*
 * Builds LogoutAllSessionsUseCase instances for Dagger dependency injection from eight providers,
 * one for each constructor argument of the use case. The constructor or the static create method
 * captures the providers once. Each call to get then resolves all eight and passes them to
 * newInstance, the only place the use case constructor is called. Nothing is cached here, so
 * whether instances or their dependencies are shared depends on the providers supplied.
 */
package net.pellania.androidclient.network.requests.person_logout_all;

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

public final class LogoutAllSessionsUseCase_Factory implements Factory<LogoutAllSessionsUseCase> {
  /**
   * The provider fields are final and set once. Their order matches the argument order that get
   * passes to newInstance, so any reordering must be made in both places.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<RestApiFactory> restApiFactoryProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  public LogoutAllSessionsUseCase_Factory(Provider<AccountKey> accountKeyProvider,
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
  public LogoutAllSessionsUseCase get() {
    // Calls get on every provider in declaration order and builds a new use case each time, so two
    // calls yield two distinct objects even when the providers return the same dependencies.
    return newInstance(accountKeyProvider.get(), ccProvider.get(), acProvider.get(), logoutBusProvider.get(), formDataCalculatorFactoryProvider.get(), taskListCalculatorFactoryProvider.get(), restApiFactoryProvider.get(), broadcasterProvider.get());
  }

  /**
   * Static counterpart of the constructor, so generated component code can obtain the factory
   * without calling new. It does no checking of its arguments.
   */
  public static LogoutAllSessionsUseCase_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<RestApiFactory> restApiFactoryProvider, Provider<Broadcaster> broadcasterProvider) {
    return new LogoutAllSessionsUseCase_Factory(accountKeyProvider, ccProvider, acProvider, logoutBusProvider, formDataCalculatorFactoryProvider, taskListCalculatorFactoryProvider, restApiFactoryProvider, broadcasterProvider);
  }

  /**
   * Usable without providers when concrete dependencies are already at hand. It forwards them
   * unchanged to the use case constructor.
   */
  public static LogoutAllSessionsUseCase newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, LogoutBus logoutBus,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskListCalculatorFactory taskListCalculatorFactory, RestApiFactory restApiFactory,
      Broadcaster broadcaster) {
    return new LogoutAllSessionsUseCase(accountKey, cc, ac, logoutBus, formDataCalculatorFactory, taskListCalculatorFactory, restApiFactory, broadcaster);
  }
}
