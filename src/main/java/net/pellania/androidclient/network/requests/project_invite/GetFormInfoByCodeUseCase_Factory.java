/*
 * Supplies GetFormInfoByCodeUseCase instances to Dagger from eight injected providers. The
 * constructor and create only store the providers. Each get() call reads one value from every
 * provider and hands them to newInstance, which passes them to the use case constructor. Whether a
 * value is shared across calls or made fresh depends on how each provider is bound, not on this
 * class.
 */
package net.pellania.androidclient.network.requests.project_invite;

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

/**
 * Holds no state beyond the providers, so one factory can serve every injection of the use case.
 */
public final class GetFormInfoByCodeUseCase_Factory implements Factory<GetFormInfoByCodeUseCase> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<RestApiFactory> restApiFactoryProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * Stores the providers without calling them, so nothing is resolved until get() runs.
   */
  public GetFormInfoByCodeUseCase_Factory(Provider<AccountKey> accountKeyProvider,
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

  /**
   * Every provider is read again on each call, so the use case gets whatever the bindings yield at
   * that moment. The arguments follow the exact order of the use case constructor; swapping two
   * providers of different types would stop compilation, so keep this order if the constructor
   * changes.
   */
  @Override
  public GetFormInfoByCodeUseCase get() {
    return newInstance(accountKeyProvider.get(), ccProvider.get(), acProvider.get(), logoutBusProvider.get(), formDataCalculatorFactoryProvider.get(), taskListCalculatorFactoryProvider.get(), restApiFactoryProvider.get(), broadcasterProvider.get());
  }

  /**
   * Static entry point that only wraps the constructor, letting callers build the factory without
   * naming it directly.
   */
  public static GetFormInfoByCodeUseCase_Factory create(
      Provider<AccountKey> accountKeyProvider, Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider, Provider<LogoutBus> logoutBusProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<RestApiFactory> restApiFactoryProvider, Provider<Broadcaster> broadcasterProvider) {
    return new GetFormInfoByCodeUseCase_Factory(accountKeyProvider, ccProvider, acProvider, logoutBusProvider, formDataCalculatorFactoryProvider, taskListCalculatorFactoryProvider, restApiFactoryProvider, broadcasterProvider);
  }

  /**
   * Also usable without Dagger, for example in tests, by passing already built dependencies in
   * constructor order.
   */
  public static GetFormInfoByCodeUseCase newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, LogoutBus logoutBus,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskListCalculatorFactory taskListCalculatorFactory, RestApiFactory restApiFactory,
      Broadcaster broadcaster) {
    return new GetFormInfoByCodeUseCase(accountKey, cc, ac, logoutBus, formDataCalculatorFactory, taskListCalculatorFactory, restApiFactory, broadcaster);
  }
}
