/*
 * Supplies TaskListCalculatorFactory objects to Dagger from four providers: account key, cache
 * controller, form-data calculator factory and task calculator factory. The constructor and
 * create() only keep the providers, so no dependency is resolved until get() runs. get() resolves
 * each provider in that order and hands the results to newInstance, which calls the
 * TaskListCalculatorFactory constructor.
 */
package net.pellania.androidclient.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public final class TaskListCalculatorFactory_Factory implements Factory<TaskListCalculatorFactory> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider;

  private final Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider;

  public TaskListCalculatorFactory_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.ccProvider = ccProvider;
    this.formDataCalculatorFactoryProvider = formDataCalculatorFactoryProvider;
    this.taskCalculatorFactoryProvider = taskCalculatorFactoryProvider;
  }

  @Override
  public TaskListCalculatorFactory get() {
    // Returns a new TaskListCalculatorFactory on every call. The ccProvider supplies the
    // CacheController passed as the second constructor argument.
    return newInstance(accountKeyProvider.get(), ccProvider.get(), formDataCalculatorFactoryProvider.get(), taskCalculatorFactoryProvider.get());
  }

  public static TaskListCalculatorFactory_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<FormDataCalculatorFactory> formDataCalculatorFactoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider) {
    return new TaskListCalculatorFactory_Factory(accountKeyProvider, ccProvider, formDataCalculatorFactoryProvider, taskCalculatorFactoryProvider);
  }

  /**
   * The parameter order mirrors the TaskListCalculatorFactory constructor, so the two must change
   * together with get() and create().
   */
  public static TaskListCalculatorFactory newInstance(AccountKey accountKey, CacheController cc,
      FormDataCalculatorFactory formDataCalculatorFactory,
      TaskCalculatorFactory taskCalculatorFactory) {
    return new TaskListCalculatorFactory(accountKey, cc, formDataCalculatorFactory, taskCalculatorFactory);
  }
}
