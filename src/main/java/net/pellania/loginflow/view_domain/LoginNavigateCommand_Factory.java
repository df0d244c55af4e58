/*
 * Supplies LoginNavigateCommand instances by pulling a ZenvirenRouter and an AppDispatchers from
 * their providers at each get() call and handing them to the command's constructor, so each call
 * returns a fresh command.
 */
package net.pellania.loginflow.view_domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.common.navigation.ZenvirenRouter;

public final class LoginNavigateCommand_Factory implements Factory<LoginNavigateCommand> {
  private final Provider<ZenvirenRouter> routerProvider;

  private final Provider<AppDispatchers> appDispatchersProvider;

  /**
   * Only stores the providers. Neither is invoked until get(), so a null provider shows up as a
   * NullPointerException there rather than here.
   */
  public LoginNavigateCommand_Factory(Provider<ZenvirenRouter> routerProvider,
      Provider<AppDispatchers> appDispatchersProvider) {
    this.routerProvider = routerProvider;
    this.appDispatchersProvider = appDispatchersProvider;
  }

  @Override
  public LoginNavigateCommand get() {
    return newInstance(routerProvider.get(), appDispatchersProvider.get());
  }

  public static LoginNavigateCommand_Factory create(Provider<ZenvirenRouter> routerProvider,
      Provider<AppDispatchers> appDispatchersProvider) {
    return new LoginNavigateCommand_Factory(routerProvider, appDispatchersProvider);
  }

  public static LoginNavigateCommand newInstance(ZenvirenRouter router,
      AppDispatchers appDispatchers) {
    return new LoginNavigateCommand(router, appDispatchers);
  }
}
