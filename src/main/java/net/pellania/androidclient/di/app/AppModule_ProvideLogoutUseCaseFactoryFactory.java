/*
 * Gathers ten collaborators and hands them to the module to build a LogoutUseCaseFactory: the
 * connection, account, preferences, directory, notification, broadcast, injector, dispatcher,
 * toast and cookie components. Each get() resolves all ten providers in a fixed order before a
 * single module call, so every dependency is created or fetched even if the module uses only some
 * of them. The static helper makes the module call and the non-null check, and create() takes the
 * same parameter order as the constructor.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.GlobalToastUseCase;
import net.pellania.androidclient.service.NotificationManager;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.common.core.account.LogoutUseCaseFactory;
import net.pellania.common.coroutine.AppDispatchers;

/**
 * Supplies a LogoutUseCaseFactory; unscoped, so each get() asks the module for a new one.
 */
public final class AppModule_ProvideLogoutUseCaseFactoryFactory implements Factory<LogoutUseCaseFactory> {
  private final AppModule module;

  /**
   * The provider fields keep the short parameter names cm, ac and pm used by the module method,
   * and their order follows the provideLogoutUseCaseFactory argument list.
   */
  private final Provider<ConnectionManager> cmProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<PreferencesManager> pmProvider;

  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * The injector is requested as the concrete InjectorImpl class, so a binding must exist for that
   * exact type.
   */
  private final Provider<InjectorImpl> injectorProvider;

  private final Provider<AppDispatchers> appDispatchersProvider;

  private final Provider<GlobalToastUseCase> globalToastUseCaseProvider;

  private final Provider<CookieStore> cookieStoreProvider;

  /**
   * Only stores the eleven references and calls no provider, so building this factory never
   * creates the dependencies; that happens in get().
   */
  public AppModule_ProvideLogoutUseCaseFactoryFactory(AppModule module, Provider<ConnectionManager> cmProvider, Provider<AccountController> acProvider, Provider<PreferencesManager> pmProvider, Provider<DirManagerTemp> dirManagerTempProvider, Provider<NotificationManager> notificationManagerProvider, Provider<Broadcaster> broadcasterProvider, Provider<InjectorImpl> injectorProvider, Provider<AppDispatchers> appDispatchersProvider, Provider<GlobalToastUseCase> globalToastUseCaseProvider, Provider<CookieStore> cookieStoreProvider) {
    this.module = module;
    this.cmProvider = cmProvider;
    this.acProvider = acProvider;
    this.pmProvider = pmProvider;
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.injectorProvider = injectorProvider;
    this.appDispatchersProvider = appDispatchersProvider;
    this.globalToastUseCaseProvider = globalToastUseCaseProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  /**
   * Java evaluates the provider calls left to right, so if one provider throws, the later ones are
   * not resolved and the module is not called.
   */
  @Override
  public LogoutUseCaseFactory get() {
    return provideLogoutUseCaseFactory(module, cmProvider.get(), acProvider.get(), pmProvider.get(), dirManagerTempProvider.get(), notificationManagerProvider.get(), broadcasterProvider.get(), injectorProvider.get(), appDispatchersProvider.get(), globalToastUseCaseProvider.get(), cookieStoreProvider.get());
  }

  public static AppModule_ProvideLogoutUseCaseFactoryFactory create(AppModule module, Provider<ConnectionManager> cmProvider, Provider<AccountController> acProvider, Provider<PreferencesManager> pmProvider, Provider<DirManagerTemp> dirManagerTempProvider, Provider<NotificationManager> notificationManagerProvider, Provider<Broadcaster> broadcasterProvider, Provider<InjectorImpl> injectorProvider, Provider<AppDispatchers> appDispatchersProvider, Provider<GlobalToastUseCase> globalToastUseCaseProvider, Provider<CookieStore> cookieStoreProvider) {
    return new AppModule_ProvideLogoutUseCaseFactoryFactory(module, cmProvider, acProvider, pmProvider, dirManagerTempProvider, notificationManagerProvider, broadcasterProvider, injectorProvider, appDispatchersProvider, globalToastUseCaseProvider, cookieStoreProvider);
  }

  /**
   * The call is positional, but all ten dependency types are distinct, so changing the order here
   * without matching the module method fails to compile rather than silently mis-wiring.
   */
  public static LogoutUseCaseFactory provideLogoutUseCaseFactory(AppModule instance, ConnectionManager cm, AccountController ac, PreferencesManager pm, DirManagerTemp dirManagerTemp, NotificationManager notificationManager, Broadcaster broadcaster, InjectorImpl injector, AppDispatchers appDispatchers, GlobalToastUseCase globalToastUseCase, CookieStore cookieStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideLogoutUseCaseFactory(cm, ac, pm, dirManagerTemp, notificationManager, broadcaster, injector, appDispatchers, globalToastUseCase, cookieStore));
  }
}
