/*
 * Supplies JoinProjectByCodeUseCase instances to Dagger from nine injected providers, one per
 * constructor argument. The constructor and create only store the providers. Each get() call reads
 * one value from every provider, in constructor order, and passes them through newInstance to the
 * use case constructor. Unlike the form-info factory in the same package, it also injects a
 * SystemInfo, placed between RestApiFactory and Broadcaster.
 */
package net.pellania.androidclient.network.requests.project_invite;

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
 * Stateless apart from the stored providers, so the same factory can be reused for every request
 * of the use case.
 */
public final class JoinProjectByCodeUseCase_Factory implements Factory<JoinProjectByCodeUseCase> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<RestApiFactory> restApiFactoryProvider;

  /**
   * Extra dependency compared with the form-info use case. It is passed second to last, matching
   * the use case constructor.
   */
  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * Only keeps references; no provider is called here, so binding errors surface on the first
   * get().
   */
  public JoinProjectByCodeUseCase_Factory(Provider<AccountKey> accountKeyProvider,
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
   * Resolves all nine dependencies on every call. Sharing of, for example, the CacheController or
   * SystemInfo between instances depends solely on the scope of their bindings.
   */
  @Override
  public JoinProjectByCodeUseCase get() {
    return newInstance(accountKeyProvider.get(), ccProvider.get(), acProvider.get(), logoutBusProvider.get(), formDataCalculatorFactoryProvider.get(), taskListCalculatorFactoryProvider.get(), restApiFactoryProvider.get(), systemInfoProvider.get(), broadcasterProvider.get());
  }

  /**
   * Static wrapper around the constructor with the same parameter order, used when wiring the
   * dependency graph.
   */
  public static JoinProjectByCodeUseCase_Factory create(
      Provider<AccountKey> accountKeyProvider, Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider, Provider<LogoutBus> logoutBusProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<RestApiFactory> restApiFactoryProvider, Provider<SystemInfo> systemInfoProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new JoinProjectByCodeUseCase_Factory(accountKeyProvider, ccProvider, acProvider, logoutBusProvider, formDataCalculatorFactoryProvider, taskListCalculatorFactoryProvider, restApiFactoryProvider, systemInfoProvider, broadcasterProvider);
  }

  /**
   * Direct construction path that bypasses providers. Arguments must follow the use case
   * constructor, with systemInfo before broadcaster.
   */
  public static JoinProjectByCodeUseCase newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, LogoutBus logoutBus,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskListCalculatorFactory taskListCalculatorFactory, RestApiFactory restApiFactory,
      SystemInfo systemInfo, Broadcaster broadcaster) {
    return new JoinProjectByCodeUseCase(accountKey, cc, ac, logoutBus, formDataCalculatorFactory, taskListCalculatorFactory, restApiFactory, systemInfo, broadcaster);
  }
}
