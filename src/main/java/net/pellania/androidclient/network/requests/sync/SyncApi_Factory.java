package net.pellania.androidclient.network.requests.sync;

import com.fasterxml.jackson.core.JsonFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.ServerCookieStore;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;

import okhttp3.OkHttpClient;

/**
 * Dagger factory that builds a new SyncApi on every get(); it holds providers rather than values,
 * so nothing is resolved until get() is called.
 */
public final class SyncApi_Factory implements Factory<SyncApi> {
  /**
   * The user id arrives boxed and is unboxed when passed to newInstance, so a provider yielding
   * null would throw a NullPointerException there.
   */
  private final Provider<Integer> userIdProvider;
  private final Provider<CacheController> ccProvider;
  private final Provider<AccountController> acProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<UrlProvider> urlProvider;
  private final Provider<ServerCookieStore> serverCookieStoreProvider;
  private final Provider<ConnectionManager> cmProvider;
  private final Provider<JsonFactory> jFactoryProvider;
  private final Provider<PreferencesManager> pmProvider;
  private final Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider;
  private final Provider<Broadcaster> broadcasterProvider;
  private final Provider<TaskListCalculatorFactory> tlcFactoryProvider;
  private final Provider<TaskCalculatorFactory> tcFactoryProvider;

  /**
   * The constructor only stores the providers; none of them is invoked here, which lets the
   * dependency graph be wired before any of them can produce a value.
   */
  public SyncApi_Factory(
      Provider<Integer> userIdProvider,
      Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UrlProvider> urlProvider,
      Provider<ServerCookieStore> serverCookieStoreProvider,
      Provider<ConnectionManager> cmProvider,
      Provider<JsonFactory> jFactoryProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider,
      Provider<Broadcaster> broadcasterProvider,
      Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<TaskCalculatorFactory> tcFactoryProvider) {
    this.userIdProvider = userIdProvider;
    this.ccProvider = ccProvider;
    this.acProvider = acProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.urlProvider = urlProvider;
    this.serverCookieStoreProvider = serverCookieStoreProvider;
    this.cmProvider = cmProvider;
    this.jFactoryProvider = jFactoryProvider;
    this.pmProvider = pmProvider;
    this.updateUnreadCountBadgeUseCaseProvider = updateUnreadCountBadgeUseCaseProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.tlcFactoryProvider = tlcFactoryProvider;
    this.tcFactoryProvider = tcFactoryProvider;
  }

  @Override
  public SyncApi get() {
    // Every provider is queried on each call, in parameter order, so scoping of each dependency is
    // decided by its provider, not by this factory.
    return newInstance(userIdProvider.get(), ccProvider.get(), acProvider.get(), okHttpClientProvider.get(), urlProvider.get(), serverCookieStoreProvider.get(), cmProvider.get(), jFactoryProvider.get(), pmProvider.get(), updateUnreadCountBadgeUseCaseProvider.get(), broadcasterProvider.get(), tlcFactoryProvider.get(), tcFactoryProvider.get());
  }

  public static SyncApi_Factory create(
      Provider<Integer> userIdProvider,
      Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UrlProvider> urlProvider,
      Provider<ServerCookieStore> serverCookieStoreProvider,
      Provider<ConnectionManager> cmProvider,
      Provider<JsonFactory> jFactoryProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateUnreadCountBadgeUseCaseProvider,
      Provider<Broadcaster> broadcasterProvider,
      Provider<TaskListCalculatorFactory> tlcFactoryProvider,
      Provider<TaskCalculatorFactory> tcFactoryProvider) {
    return new SyncApi_Factory(userIdProvider, ccProvider, acProvider, okHttpClientProvider, urlProvider, serverCookieStoreProvider, cmProvider, jFactoryProvider, pmProvider, updateUnreadCountBadgeUseCaseProvider, broadcasterProvider, tlcFactoryProvider, tcFactoryProvider);
  }

  /**
   * The argument order must match the SyncApi constructor exactly; several parameters share no
   * type distinction beyond position, so reordering here would silently swap them.
   */
  public static SyncApi newInstance(int userId, CacheController cc, AccountController ac,
      OkHttpClient okHttpClient, UrlProvider urlProvider, ServerCookieStore serverCookieStore,
      ConnectionManager cm, JsonFactory jFactory, PreferencesManager pm,
      UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase, Broadcaster broadcaster,
      TaskListCalculatorFactory tlcFactory, TaskCalculatorFactory tcFactory) {
    return new SyncApi(userId, cc, ac, okHttpClient, urlProvider, serverCookieStore, cm, jFactory, pm, updateUnreadCountBadgeUseCase, broadcaster, tlcFactory, tcFactory);
  }
}
