/*
 * Supplies RestApiFactory objects for the Dagger graph from eleven dependencies. These include the
 * account key and controller, a cache controller, an OkHttpClient, a Jackson JsonFactory,
 * preferences, the unread-count badge use case, a broadcaster, two calculator factories and a
 * cookie store. Each dependency is held as a Provider. The get method resolves all eleven in
 * constructor order and passes them to the static newInstance, the one place in this class that
 * calls the RestApiFactory constructor. The static create builds the factory from providers for
 * wiring code.
 */
package net.pellania.androidclient.network.api.data;

import com.fasterxml.jackson.core.JsonFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.common.core.account.AccountKey;

import okhttp3.OkHttpClient;

public final class RestApiFactory_Factory implements Factory<RestApiFactory> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<JsonFactory> jFactoryProvider;

  private final Provider<PreferencesManager> pmProvider;

  private final Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  private final Provider<TaskListCalculatorFactory> tlcFactoryProvider;

  private final Provider<TaskCalculatorFactory> tcFactoryProvider;

  private final Provider<CookieStore> cookieStoreProvider;

  /**
   * Records the eleven providers without calling any of them, so creating this factory neither
   * builds the HTTP client nor reads the cookie store.
   */
  public RestApiFactory_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<JsonFactory> jFactoryProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<TaskCalculatorFactory> tcFactoryProvider, Provider<CookieStore> cookieStoreProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.ccProvider = ccProvider;
    this.acProvider = acProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.jFactoryProvider = jFactoryProvider;
    this.pmProvider = pmProvider;
    this.updateUnreadCountBadgeUseCaseProvider = updateUnreadCountBadgeUseCaseProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.tlcFactoryProvider = tlcFactoryProvider;
    this.tcFactoryProvider = tcFactoryProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public RestApiFactory get() {
    // Every call resolves all providers again and creates a new RestApiFactory, with nothing
    // memoized here. Two results share an OkHttpClient, JsonFactory or cookie store only if the
    // providers return the same object. Providers are read left to right, and one that throws ends
    // the call before anything is constructed.
    return newInstance(accountKeyProvider.get(), ccProvider.get(), acProvider.get(), okHttpClientProvider.get(), jFactoryProvider.get(), pmProvider.get(), updateUnreadCountBadgeUseCaseProvider.get(), broadcasterProvider.get(), tlcFactoryProvider.get(), tcFactoryProvider.get(), cookieStoreProvider.get());
  }

  /**
   * Equivalent to the constructor. The parameter order must match it, because each provider fills
   * a field by its position.
   */
  public static RestApiFactory_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<JsonFactory> jFactoryProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<TaskCalculatorFactory> tcFactoryProvider, Provider<CookieStore> cookieStoreProvider) {
    return new RestApiFactory_Factory(accountKeyProvider, ccProvider, acProvider, okHttpClientProvider, jFactoryProvider, pmProvider, updateUnreadCountBadgeUseCaseProvider, broadcasterProvider, tlcFactoryProvider, tcFactoryProvider, cookieStoreProvider);
  }

  /**
   * Builds the object from values already in hand, so callers outside the graph can supply their
   * own client, stores or calculators. The arguments go unchanged to the RestApiFactory
   * constructor in its parameter order.
   */
  public static RestApiFactory newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, OkHttpClient okHttpClient, JsonFactory jFactory, PreferencesManager pm,
      UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase, Broadcaster broadcaster,
      TaskListCalculatorFactory tlcFactory, TaskCalculatorFactory tcFactory, CookieStore cookieStore) {
    return new RestApiFactory(accountKey, cc, ac, okHttpClient, jFactory, pm, updateUnreadCountBadgeUseCase, broadcaster, tlcFactory, tcFactory, cookieStore);
  }
}
