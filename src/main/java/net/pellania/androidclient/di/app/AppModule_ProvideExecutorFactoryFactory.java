/*
 * Adapts the module's executor-factory method to Dagger's Factory interface. On each call, get()
 * pulls a Logger and AppDispatchers from their providers and hands them to the static
 * provideExecutorFactory, which invokes the module and rejects a null result. Nothing is cached
 * here, so reuse of the returned ExecutorFactory depends on how the component wraps this factory.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.common.logiing.Logger;
import net.pellania.whitetea.core.ExecutorFactory;

/**
 * Supplies the ExecutorFactory built from the logger and the app dispatchers.
 */
public final class AppModule_ProvideExecutorFactoryFactory implements Factory<ExecutorFactory> {
  private final AppModule module;

  private final Provider<Logger> loggerProvider;

  private final Provider<AppDispatchers> appDispatchersProvider;

  public AppModule_ProvideExecutorFactoryFactory(AppModule module, Provider<Logger> loggerProvider, Provider<AppDispatchers> appDispatchersProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.appDispatchersProvider = appDispatchersProvider;
  }

  /**
   * Both providers are resolved before the module is called, the logger first.
   */
  @Override
  public ExecutorFactory get() {
    return provideExecutorFactory(module, loggerProvider.get(), appDispatchersProvider.get());
  }

  public static AppModule_ProvideExecutorFactoryFactory create(AppModule module, Provider<Logger> loggerProvider, Provider<AppDispatchers> appDispatchersProvider) {
    return new AppModule_ProvideExecutorFactoryFactory(module, loggerProvider, appDispatchersProvider);
  }

  /**
   * Static so that callers already holding a logger and dispatchers can skip the providers.
   */
  public static ExecutorFactory provideExecutorFactory(AppModule instance, Logger logger, AppDispatchers appDispatchers) {
    return Preconditions.checkNotNullFromProvides(instance.provideExecutorFactory(logger, appDispatchers));
  }
}
