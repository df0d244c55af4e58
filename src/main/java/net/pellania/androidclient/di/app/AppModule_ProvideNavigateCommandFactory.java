/*
 * Builds a NavigateCommand from a ZenvirenRouter and AppDispatchers. get() fetches both from their
 * providers, and the static helper passes them to the module and throws NullPointerException on a
 * null result. Because no instance is kept, the command gets whatever router the router provider
 * returns at that moment.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.common.navigation.ZenvirenRouter;
import net.pellania.view_compose.utils.NavigateCommand;

/**
 * Supplies a NavigateCommand over the given router and dispatchers.
 */
public final class AppModule_ProvideNavigateCommandFactory implements Factory<NavigateCommand> {
  private final AppModule module;

  private final Provider<ZenvirenRouter> routerProvider;

  private final Provider<AppDispatchers> appDispatchersProvider;

  public AppModule_ProvideNavigateCommandFactory(AppModule module, Provider<ZenvirenRouter> routerProvider, Provider<AppDispatchers> appDispatchersProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.appDispatchersProvider = appDispatchersProvider;
  }

  @Override
  public NavigateCommand get() {
    // The router is resolved before the dispatchers, and both are fetched on each call.
    return provideNavigateCommand(module, routerProvider.get(), appDispatchersProvider.get());
  }

  public static AppModule_ProvideNavigateCommandFactory create(AppModule module, Provider<ZenvirenRouter> routerProvider, Provider<AppDispatchers> appDispatchersProvider) {
    return new AppModule_ProvideNavigateCommandFactory(module, routerProvider, appDispatchersProvider);
  }

  /**
   * Usable without providers when a router and dispatchers are already at hand.
   */
  public static NavigateCommand provideNavigateCommand(AppModule instance, ZenvirenRouter router, AppDispatchers appDispatchers) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigateCommand(router, appDispatchers));
  }
}
