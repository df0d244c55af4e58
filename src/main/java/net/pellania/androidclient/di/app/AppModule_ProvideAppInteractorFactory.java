/*
 * Builds the AppInteractor from eight injected dependencies. get pulls one value from each
 * provider and passes them, together with the module, to the static provideAppInteractor, which
 * forwards them to the module and rejects a null result. The dependencies are held as Provider
 * objects rather than values, so nothing is resolved when the factory is made, only when get runs.
 * Because Java evaluates arguments left to right, each get resolves the account controller first
 * and the service desk screen factory last; any provider with side effects sees that order.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.core_features.logout.LogoutBus;
import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.utils.ServiceDescIniter;
import net.pellania.androidclient.utils.ServiceDeskScreenFactory;
import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.account.LogoutUseCaseFactory;
import net.pellania.common.navigation.ZenvirenRouter;

public final class AppModule_ProvideAppInteractorFactory implements Factory<AppInteractor> {
  private final AppModule module;

  /**
   * The eight provider fields mirror the constructor parameters one to one. Adding a dependency
   * means changing the constructor, create, get and provideAppInteractor together so the positions
   * still line up.
   */
  private final Provider<AccountController> acProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider;

  private final Provider<ZenvirenRouter> routerProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  private final Provider<InjectorImpl> injectorProvider;

  private final Provider<ServiceDescIniter> serviceDescIniterProvider;

  private final Provider<ServiceDeskScreenFactory> sdScreenFactoryProvider;

  public AppModule_ProvideAppInteractorFactory(AppModule module,
      Provider<AccountController> acProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider,
      Provider<ZenvirenRouter> routerProvider, Provider<LogoutBus> logoutBusProvider,
      Provider<InjectorImpl> injectorProvider,
      Provider<ServiceDescIniter> serviceDescIniterProvider,
      Provider<ServiceDeskScreenFactory> sdScreenFactoryProvider) {
    this.module = module;
    this.acProvider = acProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.logoutUseCaseFactoryProvider = logoutUseCaseFactoryProvider;
    this.routerProvider = routerProvider;
    this.logoutBusProvider = logoutBusProvider;
    this.injectorProvider = injectorProvider;
    this.serviceDescIniterProvider = serviceDescIniterProvider;
    this.sdScreenFactoryProvider = sdScreenFactoryProvider;
  }

  @Override
  public AppInteractor get() {
    // Each call asks every provider again, so whether the interactor and its inputs are shared
    // depends on how those providers are scoped, not on this class.
    return provideAppInteractor(module, acProvider.get(), coroutineScopeProvider.get(), logoutUseCaseFactoryProvider.get(), routerProvider.get(), logoutBusProvider.get(), injectorProvider.get(), serviceDescIniterProvider.get(), sdScreenFactoryProvider.get());
  }

  public static AppModule_ProvideAppInteractorFactory create(AppModule module,
      Provider<AccountController> acProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<LogoutUseCaseFactory> logoutUseCaseFactoryProvider,
      Provider<ZenvirenRouter> routerProvider, Provider<LogoutBus> logoutBusProvider,
      Provider<InjectorImpl> injectorProvider,
      Provider<ServiceDescIniter> serviceDescIniterProvider,
      Provider<ServiceDeskScreenFactory> sdScreenFactoryProvider) {
    return new AppModule_ProvideAppInteractorFactory(module, acProvider, coroutineScopeProvider, logoutUseCaseFactoryProvider, routerProvider, logoutBusProvider, injectorProvider, serviceDescIniterProvider, sdScreenFactoryProvider);
  }

  /**
   * Lets a caller that already has all eight values skip the providers. The module method receives
   * them in this same order.
   */
  public static AppInteractor provideAppInteractor(AppModule instance, AccountController ac,
      CoroutineScope coroutineScope, LogoutUseCaseFactory logoutUseCaseFactory, ZenvirenRouter router,
      LogoutBus logoutBus, InjectorImpl injector, ServiceDescIniter serviceDescIniter,
      ServiceDeskScreenFactory sdScreenFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppInteractor(ac, coroutineScope, logoutUseCaseFactory, router, logoutBus, injector, serviceDescIniter, sdScreenFactory));
  }
}
