/*
 * Supplies LogoutSessionApiUseCase objects for dependency injection. It keeps one Provider for
 * each of the eight constructor dependencies, and get() pulls a value from every provider and
 * hands them to newInstance, which invokes the use case constructor. create is a static way to
 * build the factory from the same providers. newInstance serves callers that already hold the
 * dependencies. Whether the dependencies are shared between use cases is decided by the providers,
 * not by this class.
 */
package net.pellania.androidclient.network.requests.person_logout;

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

public final class LogoutSessionApiUseCase_Factory implements Factory<LogoutSessionApiUseCase> {
  /**
   * Each field holds a Provider, not a resolved value, so dependencies are looked up only when
   * get() is called.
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
   * Only stores the providers; none is invoked here, and null arguments are not rejected.
   */
  public LogoutSessionApiUseCase_Factory(Provider<AccountKey> accountKeyProvider,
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
  public LogoutSessionApiUseCase get() {
    // Arguments are evaluated left to right, so the providers are called in declared order from
    // account key to broadcaster, and every call yields a fresh use case object.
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
   * Static equivalent of the constructor, with the providers in the same order.
   */
  public static LogoutSessionApiUseCase_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<RestApiFactory> restApiFactoryProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new LogoutSessionApiUseCase_Factory(
        accountKeyProvider,
        ccProvider,
        acProvider,
        logoutBusProvider,
        formDataCalculatorFactoryProvider,
        taskListCalculatorFactoryProvider,
        restApiFactoryProvider,
        broadcasterProvider);
  }

  public static LogoutSessionApiUseCase newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, LogoutBus logoutBus,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskListCalculatorFactory taskListCalculatorFactory, RestApiFactory restApiFactory,
      Broadcaster broadcaster) {
    // Forwards the arguments as given, matching the parameter order of the LogoutSessionApiUseCase
    // constructor; any change to that constructor must be mirrored here and in get().
    return new LogoutSessionApiUseCase(accountKey, cc, ac, logoutBus, formDataCalculatorFactory,
        taskListCalculatorFactory, restApiFactory, broadcaster);
  }
}
