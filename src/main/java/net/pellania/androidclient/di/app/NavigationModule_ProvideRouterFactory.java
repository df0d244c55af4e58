/*
 * Builds the app's ZenvirenRouter from a Cicerone<ZenvirenRouterImpl> and a Logger. get() fetches
 * both, and the module produces the router, which must be non-null. The result is typed as the
 * ZenvirenRouter interface, so consumers such as the NavigateCommand factory depend on that
 * interface rather than on the Impl class carried by the Cicerone.
 */
package net.pellania.androidclient.di.app;

import com.github.terrakok.cicerone.Cicerone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.common.logiing.Logger;
import net.pellania.common.navigation.ZenvirenRouter;
import net.pellania.common.navigation.ZenvirenRouterImpl;

/**
 * Supplies a logging router over the router of the shared Cicerone.
 */
public final class NavigationModule_ProvideRouterFactory implements Factory<ZenvirenRouter> {
  private final NavigationModule module;

  private final Provider<Cicerone<ZenvirenRouterImpl>> ciceroneProvider;

  private final Provider<Logger> loggerProvider;

  public NavigationModule_ProvideRouterFactory(NavigationModule module, Provider<Cicerone<ZenvirenRouterImpl>> ciceroneProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.ciceroneProvider = ciceroneProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ZenvirenRouter get() {
    return provideRouter(module, ciceroneProvider.get(), loggerProvider.get());
  }

  public static NavigationModule_ProvideRouterFactory create(NavigationModule module, Provider<Cicerone<ZenvirenRouterImpl>> ciceroneProvider, Provider<Logger> loggerProvider) {
    return new NavigationModule_ProvideRouterFactory(module, ciceroneProvider, loggerProvider);
  }

  /**
   * In get() the Cicerone is resolved before the Logger, and a null result throws
   * NullPointerException.
   */
  public static ZenvirenRouter provideRouter(NavigationModule instance, Cicerone<ZenvirenRouterImpl> cicerone, Logger logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideRouter(cicerone, logger));
  }
}
