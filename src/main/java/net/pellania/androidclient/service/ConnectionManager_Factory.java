/*
 * Dagger factory that builds a ConnectionManager from eight providers. The providers are resolved
 * only inside get, and their values are forwarded to newInstance, the sole caller of the
 * constructor; create wraps the same providers into a new factory.
 */
package net.pellania.androidclient.service;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.core_features.logout.LogoutBus;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.cookies.CookieStore;

public final class ConnectionManager_Factory implements Factory<ConnectionManager> {
  private final Provider<AccountController> accountControllerProvider;

  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<PreferencesManager> pmProvider;

  private final Provider<LogoutBus> logoutBusProvider;

  private final Provider<SystemInfo> systemInfoProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  private final Provider<CookieStore> cookieStoreProvider;

  /**
   * RequestQueue is not imported, so it resolves to the type in this service package.
   */
  private final Provider<RequestQueue> requestQueueProvider;

  /**
   * Only keeps the providers, so building the factory triggers no dependency lookup.
   */
  public ConnectionManager_Factory(Provider<AccountController> accountControllerProvider,
      Provider<DirManagerTemp> dirManagerTempProvider, Provider<PreferencesManager> pmProvider,
      Provider<LogoutBus> logoutBusProvider, Provider<SystemInfo> systemInfoProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<CookieStore> cookieStoreProvider,
      Provider<RequestQueue> requestQueueProvider) {
    this.accountControllerProvider = accountControllerProvider;
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.pmProvider = pmProvider;
    this.logoutBusProvider = logoutBusProvider;
    this.systemInfoProvider = systemInfoProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.cookieStoreProvider = cookieStoreProvider;
    this.requestQueueProvider = requestQueueProvider;
  }

  @Override
  public ConnectionManager get() {
    // Each get resolves all eight providers anew in constructor order; sharing of the resulting
    // objects depends on their scoping elsewhere.
    return newInstance(accountControllerProvider.get(), dirManagerTempProvider.get(), pmProvider.get(), logoutBusProvider.get(), systemInfoProvider.get(), broadcasterProvider.get(), cookieStoreProvider.get(), requestQueueProvider.get());
  }

  /**
   * Same parameter order as the constructor and newInstance, which must stay aligned with the
   * ConnectionManager constructor.
   */
  public static ConnectionManager_Factory create(
      Provider<AccountController> accountControllerProvider,
      Provider<DirManagerTemp> dirManagerTempProvider, Provider<PreferencesManager> pmProvider,
      Provider<LogoutBus> logoutBusProvider, Provider<SystemInfo> systemInfoProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<CookieStore> cookieStoreProvider,
      Provider<RequestQueue> requestQueueProvider) {
    return new ConnectionManager_Factory(accountControllerProvider, dirManagerTempProvider, pmProvider, logoutBusProvider, systemInfoProvider, broadcasterProvider, cookieStoreProvider, requestQueueProvider);
  }

  public static ConnectionManager newInstance(AccountController accountController,
      DirManagerTemp dirManagerTemp, PreferencesManager pm, LogoutBus logoutBus,
      SystemInfo systemInfo, Broadcaster broadcaster, CookieStore cookieStore,
      RequestQueue requestQueue) {
    // Positional call, so reordering the ConnectionManager constructor parameters requires
    // reordering these arguments.
    return new ConnectionManager(accountController, dirManagerTemp, pm, logoutBus, systemInfo, broadcaster, cookieStore, requestQueue);
  }
}
