/*
 * Builds GetTaskListUseCase instances from nine injected providers. The factory stores the
 * providers once, and each get() call asks every provider for a value and passes the values to
 * newInstance. Each call therefore yields a fresh use case built from whatever the providers
 * return at that moment. The static create and newInstance methods offer the same two steps
 * without holding a factory: one wraps providers, the other constructs from ready values.
 */
package net.pellania.androidclient.network.requests.tasklist_get;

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

public final class GetTaskListUseCase_Factory implements Factory<GetTaskListUseCase> {
  /**
   * Each provider is kept unresolved, so a value is fetched only when get() runs, not when the
   * factory is built.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  private final Provider<RestApiFactory> restApiFactoryProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * Stores the providers without calling them; a null provider is not checked here and would only
   * fail once get() calls it.
   */
  public GetTaskListUseCase_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider,
      Provider<RestApiFactory> restApiFactoryProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<Broadcaster> broadcasterProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.ccProvider = ccProvider;
    this.acProvider = acProvider;
    this.logoutBusProvider = logoutBusProvider;
    this.restApiFactoryProvider = restApiFactoryProvider;
    this.formDataCalculatorFactoryProvider = formDataCalculatorFactoryProvider;
    this.taskListCalculatorFactoryProvider = taskListCalculatorFactoryProvider;
    this.systemInfoProvider = systemInfoProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  @Override
  public GetTaskListUseCase get() {
    // Each provider is resolved once per call, and the values go to newInstance in parameter
    // order; since all nine types differ, a mismatched order fails to compile.
    return newInstance(
        accountKeyProvider.get(),
        ccProvider.get(),
        acProvider.get(),
        logoutBusProvider.get(),
        restApiFactoryProvider.get(),
        formDataCalculatorFactoryProvider.get(),
        taskListCalculatorFactoryProvider.get(),
        systemInfoProvider.get(),
        broadcasterProvider.get());
  }

  /**
   * Returns a new factory wrapping the given providers, in the same parameter order as the
   * constructor; nothing is resolved yet.
   */
  public static GetTaskListUseCase_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider,
      Provider<RestApiFactory> restApiFactoryProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new GetTaskListUseCase_Factory(
        accountKeyProvider,
        ccProvider,
        acProvider,
        logoutBusProvider,
        restApiFactoryProvider,
        formDataCalculatorFactoryProvider,
        taskListCalculatorFactoryProvider,
        systemInfoProvider,
        broadcasterProvider);
  }

  /**
   * Constructs the use case directly from ready values, without providers. Because get() routes
   * through here, any change to the use case constructor's parameters must be mirrored here and in
   * the provider fields.
   */
  public static GetTaskListUseCase newInstance(
      AccountKey accountKey,
      CacheController cc,
      AccountController ac,
      LogoutBus logoutBus,
      RestApiFactory restApiFactory,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskListCalculatorFactory taskListCalculatorFactory,
      SystemInfo systemInfo,
      Broadcaster broadcaster) {
    return new GetTaskListUseCase(
        accountKey,
        cc,
        ac,
        logoutBus,
        restApiFactory,
        formDataCalculatorFactory,
        taskListCalculatorFactory,
        systemInfo,
        broadcaster);
  }
}
