/*
 * Builds GetCalendarUseCase objects for dependency injection through dagger's Factory interface.
 * The factory keeps nine providers, one for each constructor argument of the use case. Each get()
 * call reads every provider once, in the constructor's parameter order, and hands the values to
 * newInstance, which creates a new GetCalendarUseCase. The static create method is another way to
 * build the factory, and newInstance can be called directly when the dependencies are already at
 * hand.
 */
package net.pellania.androidclient.network.requests.calendar_get;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.core_features.logout.LogoutBus;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.network.api.data.RestApiFactory;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public final class GetCalendarUseCase_Factory implements Factory<GetCalendarUseCase> {
  /**
   * Providers are stored rather than resolved here, so no dependency is read until get() runs;
   * each one may return a shared object or a new one, depending on how it is bound.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<RestApiFactory> restApiFactoryProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * Only stores the providers; none of them is called during construction.
   */
  public GetCalendarUseCase_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<RestApiFactory> restApiFactoryProvider, Provider<SystemInfo> systemInfoProvider,
      Provider<Broadcaster> broadcasterProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.ccProvider = ccProvider;
    this.acProvider = acProvider;
    this.logoutBusProvider = logoutBusProvider;
    this.formDataCalculatorFactoryProvider = formDataCalculatorFactoryProvider;
    this.taskListCalculatorFactoryProvider = taskListCalculatorFactoryProvider;
    this.restApiFactoryProvider = restApiFactoryProvider;
    this.systemInfoProvider = systemInfoProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  /**
   * Every call builds a fresh use case, even if the providers return the same dependency objects
   * as on an earlier call.
   */
  @Override
  public GetCalendarUseCase get() {
    // The argument order must match newInstance exactly, because several parameters are only told
    // apart by position.
    return newInstance(
        accountKeyProvider.get(),
        ccProvider.get(),
        acProvider.get(),
        logoutBusProvider.get(),
        formDataCalculatorFactoryProvider.get(),
        taskListCalculatorFactoryProvider.get(),
        restApiFactoryProvider.get(),
        systemInfoProvider.get(),
        broadcasterProvider.get());
  }

  /**
   * Same result as calling the constructor; it exists so callers can build the factory without
   * using new.
   */
  public static GetCalendarUseCase_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<RestApiFactory> restApiFactoryProvider, Provider<SystemInfo> systemInfoProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new GetCalendarUseCase_Factory(
        accountKeyProvider,
        ccProvider,
        acProvider,
        logoutBusProvider,
        formDataCalculatorFactoryProvider,
        taskListCalculatorFactoryProvider,
        restApiFactoryProvider,
        systemInfoProvider,
        broadcasterProvider);
  }

  /**
   * Builds the use case without going through any provider, passing the nine dependencies straight
   * to its constructor.
   */
  public static GetCalendarUseCase newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, LogoutBus logoutBus,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskListCalculatorFactory taskListCalculatorFactory, RestApiFactory restApiFactory,
      SystemInfo systemInfo, Broadcaster broadcaster) {
    // The parameters are forwarded in the same order they arrive.
    return new GetCalendarUseCase(
        accountKey,
        cc,
        ac,
        logoutBus,
        formDataCalculatorFactory,
        taskListCalculatorFactory,
        restApiFactory,
        systemInfo,
        broadcaster);
  }
}
