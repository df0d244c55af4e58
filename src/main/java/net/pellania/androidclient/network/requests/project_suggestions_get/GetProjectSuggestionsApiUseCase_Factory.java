/*
 * Supplies GetProjectSuggestionsApiUseCase instances to Dagger from nine injected providers. The
 * constructor and create only store them. Each get() call reads every provider once and forwards
 * the values to newInstance, which calls the use case constructor. Its argument order differs from
 * the project-invite factories: RestApiFactory comes right after LogoutBus, before the two
 * calculator factories. Any edit must keep that order in get, create and newInstance.
 */
package net.pellania.androidclient.network.requests.project_suggestions_get;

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

/**
 * Holds only providers, so it can safely produce any number of use case instances.
 */
public final class GetProjectSuggestionsApiUseCase_Factory implements Factory<GetProjectSuggestionsApiUseCase> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  /**
   * Declared fifth, ahead of the calculator factories, to mirror the use case constructor rather
   * than the layout used by the other factories.
   */
  private final Provider<RestApiFactory> restApiFactoryProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * Assignments only; providers are first queried in get(), so misconfigured bindings fail there
   * rather than here.
   */
  public GetProjectSuggestionsApiUseCase_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
      Provider<LogoutBus> logoutBusProvider, Provider<RestApiFactory> restApiFactoryProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<SystemInfo> systemInfoProvider, Provider<Broadcaster> broadcasterProvider) {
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

  /**
   * Each call queries all providers anew. The sequence accountKey, cc, ac, logoutBus,
   * restApiFactory, both calculator factories, systemInfo, broadcaster must match newInstance
   * exactly.
   */
  @Override
  public GetProjectSuggestionsApiUseCase get() {
    return newInstance(accountKeyProvider.get(), ccProvider.get(), acProvider.get(), logoutBusProvider.get(), restApiFactoryProvider.get(), formDataCalculatorFactoryProvider.get(), taskListCalculatorFactoryProvider.get(), systemInfoProvider.get(), broadcasterProvider.get());
  }

  /**
   * Static constructor wrapper whose parameter order matches the instance constructor, so call
   * sites can pass providers positionally.
   */
  public static GetProjectSuggestionsApiUseCase_Factory create(
      Provider<AccountKey> accountKeyProvider, Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider, Provider<LogoutBus> logoutBusProvider,
      Provider<RestApiFactory> restApiFactoryProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<SystemInfo> systemInfoProvider, Provider<Broadcaster> broadcasterProvider) {
    return new GetProjectSuggestionsApiUseCase_Factory(accountKeyProvider, ccProvider, acProvider, logoutBusProvider, restApiFactoryProvider, formDataCalculatorFactoryProvider, taskListCalculatorFactoryProvider, systemInfoProvider, broadcasterProvider);
  }

  /**
   * Builds the use case directly from resolved objects. It is handy outside Dagger if the caller
   * respects this parameter order.
   */
  public static GetProjectSuggestionsApiUseCase newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, LogoutBus logoutBus, RestApiFactory restApiFactory,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskListCalculatorFactory taskListCalculatorFactory, SystemInfo systemInfo,
      Broadcaster broadcaster) {
    return new GetProjectSuggestionsApiUseCase(accountKey, cc, ac, logoutBus, restApiFactory, formDataCalculatorFactory, taskListCalculatorFactory, systemInfo, broadcaster);
  }
}
