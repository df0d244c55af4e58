/*
 * Builds LoginflowRepository objects for Dagger from four providers held as fields. get() resolves
 * all four providers at call time and hands the values to newInstance, which is the only place the
 * constructor is called. create() only wraps the providers, so nothing is resolved until get()
 * runs.
 */
package net.pellania.androidclient.newdesign.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.data.api.ZenvirenLoginflowService;

public final class LoginflowRepository_Factory implements Factory<LoginflowRepository> {
  private final Provider<AccountController> acProvider;

  private final Provider<ZenvirenLoginflowService> loginflowServiceProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<PushTokenStore> pushTokenStoreProvider;

  public LoginflowRepository_Factory(Provider<AccountController> acProvider,
      Provider<ZenvirenLoginflowService> loginflowServiceProvider,
      Provider<SystemInfo> systemInfoProvider, Provider<PushTokenStore> pushTokenStoreProvider) {
    this.acProvider = acProvider;
    this.loginflowServiceProvider = loginflowServiceProvider;
    this.systemInfoProvider = systemInfoProvider;
    this.pushTokenStoreProvider = pushTokenStoreProvider;
  }

  @Override
  public LoginflowRepository get() {
    // The order here must match the LoginflowRepository constructor: account controller, loginflow
    // service, system info, then push token store.
    return newInstance(acProvider.get(), loginflowServiceProvider.get(), systemInfoProvider.get(), pushTokenStoreProvider.get());
  }

  public static LoginflowRepository_Factory create(
      Provider<AccountController> acProvider,
      Provider<ZenvirenLoginflowService> loginflowServiceProvider,
      Provider<SystemInfo> systemInfoProvider, Provider<PushTokenStore> pushTokenStoreProvider) {
    return new LoginflowRepository_Factory(acProvider, loginflowServiceProvider, systemInfoProvider, pushTokenStoreProvider);
  }

  /**
   * Lets callers build the repository without a provider graph, for example when all four
   * collaborators already exist; it adds no checks, so whatever is passed goes straight to the
   * constructor.
   */
  public static LoginflowRepository newInstance(AccountController ac,
      ZenvirenLoginflowService loginflowService, SystemInfo systemInfo, PushTokenStore pushTokenStore) {
    return new LoginflowRepository(ac, loginflowService, systemInfo, pushTokenStore);
  }
}
