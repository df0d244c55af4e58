/*
 * Dagger factory that builds a CalendarInteractor from four injected dependencies. The static
 * create() wraps four providers in a factory, and each get() resolves every provider at that
 * moment and passes the results to newInstance(). As a result, get() returns a new interactor on
 * every call. Whether the dependencies are also new depends on how each provider is bound.
 */
package net.pellania.androidclient.newdesign.calendar;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.network.requests.calendar_get.GetCalendarUseCase;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.service.CacheController;

public final class CalendarInteractor_Factory implements Factory<CalendarInteractor> {
  private final Provider<CacheController> cacheControllerProvider;

  private final Provider<GetCalendarUseCase> getCalendarUseCaseProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is built until get() runs.
   */
  public CalendarInteractor_Factory(Provider<CacheController> cacheControllerProvider,
      Provider<GetCalendarUseCase> getCalendarUseCaseProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider) {
    this.cacheControllerProvider = cacheControllerProvider;
    this.getCalendarUseCaseProvider = getCalendarUseCaseProvider;
    this.taskListCalculatorFactoryProvider = taskListCalculatorFactoryProvider;
    this.taskCalculatorFactoryProvider = taskCalculatorFactoryProvider;
  }

  @Override
  public CalendarInteractor get() {
    // Java evaluates arguments left to right, so the providers are resolved in the order cache
    // controller, calendar use case, list calculator factory, task calculator factory. Any side
    // effects of building them happen in that order.
    return newInstance(cacheControllerProvider.get(), getCalendarUseCaseProvider.get(), taskListCalculatorFactoryProvider.get(), taskCalculatorFactoryProvider.get());
  }

  public static CalendarInteractor_Factory create(Provider<CacheController> cacheControllerProvider,
      Provider<GetCalendarUseCase> getCalendarUseCaseProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider) {
    return new CalendarInteractor_Factory(cacheControllerProvider, getCalendarUseCaseProvider, taskListCalculatorFactoryProvider, taskCalculatorFactoryProvider);
  }

  public static CalendarInteractor newInstance(CacheController cacheController, GetCalendarUseCase getCalendarUseCase, TaskListCalculatorFactory taskListCalculatorFactory, TaskCalculatorFactory taskCalculatorFactory) {
    // Constructs the interactor directly from ready instances, with no providers involved. The
    // argument order must match the CalendarInteractor constructor.
    return new CalendarInteractor(cacheController, getCalendarUseCase, taskListCalculatorFactory, taskCalculatorFactory);
  }
}
