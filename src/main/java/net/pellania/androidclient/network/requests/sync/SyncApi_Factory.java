/*
 * Builds SyncApi instances for Dagger from twelve providers that the constructor stores without
 * calling. Each get() call asks every provider for a value in a fixed order and hands the results
 * to newInstance, which calls the SyncApi constructor. The static create method wraps a set of
 * providers in a new factory. newInstance also lets code that already holds the dependencies build
 * a SyncApi without providers. The factory keeps no state besides the providers, so whether two
 * SyncApi objects share a dependency depends only on what each provider returns.
 */
package net.pellania.androidclient.network.requests.sync;

import com.fasterxml.jackson.core.JsonFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.common.core.account.AccountKey;

import okhttp3.OkHttpClient;

public final class SyncApi_Factory implements Factory<SyncApi> {
  /**
   * Every provider field is read only inside get(), once per SyncApi built, so a provider that
   * yields new objects gives each SyncApi its own copy.
   */
  private final Provider<AccountKey> accountKeyProvider;
  private final Provider<CacheController> ccProvider;
  private final Provider<AccountController> acProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<ConnectionManager> cmProvider;
  private final Provider<JsonFactory> jFactoryProvider;
  private final Provider<PreferencesManager> pmProvider;
  private final Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;
  private final Provider<Broadcaster> broadcasterProvider;
  private final Provider<TaskListCalculatorFactory> tlcFactoryProvider;
  private final Provider<TaskCalculatorFactory> tcFactoryProvider;
  private final Provider<CookieStore> cookieStoreProvider;

  /**
   * Only stores the providers. No dependency is resolved until get() runs, so building the factory
   * never triggers construction of the objects behind it.
   */
  public SyncApi_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ConnectionManager> cmProvider,
      Provider<JsonFactory> jFactoryProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider,
      Provider<Broadcaster> broadcasterProvider,
      Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<TaskCalculatorFactory> tcFactoryProvider,
      Provider<CookieStore> cookieStoreProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.ccProvider = ccProvider;
    this.acProvider = acProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.cmProvider = cmProvider;
    this.jFactoryProvider = jFactoryProvider;
    this.pmProvider = pmProvider;
    this.updateUnreadCountBadgeUseCaseProvider = updateUnreadCountBadgeUseCaseProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.tlcFactoryProvider = tlcFactoryProvider;
    this.tcFactoryProvider = tcFactoryProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public SyncApi get() {
    // The twelve dependency types are all distinct, so passing the provider values in the wrong
    // order would not compile. The order only has to follow the newInstance parameter list.
    return newInstance(accountKeyProvider.get(), ccProvider.get(), acProvider.get(), okHttpClientProvider.get(), cmProvider.get(), jFactoryProvider.get(), pmProvider.get(), updateUnreadCountBadgeUseCaseProvider.get(), broadcasterProvider.get(), tlcFactoryProvider.get(), tcFactoryProvider.get(), cookieStoreProvider.get());
  }

  /**
   * Static entry point for obtaining the factory; it behaves the same as calling the constructor
   * with the same providers.
   */
  public static SyncApi_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ConnectionManager> cmProvider,
      Provider<JsonFactory> jFactoryProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider,
      Provider<Broadcaster> broadcasterProvider,
      Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<TaskCalculatorFactory> tcFactoryProvider,
      Provider<CookieStore> cookieStoreProvider) {
    return new SyncApi_Factory(accountKeyProvider, ccProvider, acProvider, okHttpClientProvider, cmProvider, jFactoryProvider, pmProvider, updateUnreadCountBadgeUseCaseProvider, broadcasterProvider, tlcFactoryProvider, tcFactoryProvider, cookieStoreProvider);
  }

  /**
   * Direct construction path with no providers. get() delegates here, so any change to how SyncApi
   * is constructed needs to be made only in this method.
   */
  public static SyncApi newInstance(AccountKey accountKey, CacheController cc, AccountController ac,
      OkHttpClient okHttpClient, ConnectionManager cm, JsonFactory jFactory, PreferencesManager pm,
      UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase, Broadcaster broadcaster,
      TaskListCalculatorFactory tlcFactory, TaskCalculatorFactory tcFactory, CookieStore cookieStore) {
    return new SyncApi(accountKey, cc, ac, okHttpClient, cm, jFactory, pm, updateUnreadCountBadgeUseCase, broadcaster, tlcFactory, tcFactory, cookieStore);
  }
}
