/*
 * Dagger factory that assembles RequestQueue from seven dependencies: an OkHttpClient, an
 * AccountController, a Broadcaster, a Jackson JsonFactory, a PreferencesManager, an
 * UpdateUnreadCountBadgeUseCase and a CookieStore. create stores the providers in a factory, and
 * get() resolves every provider and passes the values to newInstance, which calls the RequestQueue
 * constructor. The three signatures list the dependencies in the same order, so adding or
 * reordering a RequestQueue constructor parameter means changing all three together.
 */
package net.pellania.androidclient.service;

import com.fasterxml.jackson.core.JsonFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;

import okhttp3.OkHttpClient;

/**
 * Each field holds a Provider rather than a value, so nothing is resolved until get() is called.
 */
public final class RequestQueue_Factory implements Factory<RequestQueue> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  private final Provider<JsonFactory> jFactoryProvider;

  private final Provider<PreferencesManager> pmProvider;

  private final Provider<UpdateUnreadCountBadgeUseCase> updateBadgeCountProvider;

  private final Provider<CookieStore> cookieStoreProvider;

  public RequestQueue_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<JsonFactory> jFactoryProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateBadgeCountProvider,
      Provider<CookieStore> cookieStoreProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.jFactoryProvider = jFactoryProvider;
    this.pmProvider = pmProvider;
    this.updateBadgeCountProvider = updateBadgeCountProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  /**
   * Builds a new RequestQueue on every call and does not cache it. Whether callers share one queue
   * depends on the scope the binding is given elsewhere.
   */
  @Override
  public RequestQueue get() {
    return newInstance(
        okHttpClientProvider.get(),
        accountControllerProvider.get(),
        broadcasterProvider.get(),
        jFactoryProvider.get(),
        pmProvider.get(),
        updateBadgeCountProvider.get(),
        cookieStoreProvider.get());
  }

  public static RequestQueue_Factory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<Broadcaster> broadcasterProvider,
      Provider<JsonFactory> jFactoryProvider,
      Provider<PreferencesManager> pmProvider,
      Provider<UpdateUnreadCountBadgeUseCase> updateBadgeCountProvider,
      Provider<CookieStore> cookieStoreProvider) {
    return new RequestQueue_Factory(
        okHttpClientProvider,
        accountControllerProvider,
        broadcasterProvider,
        jFactoryProvider,
        pmProvider,
        updateBadgeCountProvider,
        cookieStoreProvider);
  }

  /**
   * Lets callers build a RequestQueue from values they already hold, bypassing the providers. The
   * arguments are passed through unchanged and in the same order.
   */
  public static RequestQueue newInstance(
      OkHttpClient okHttpClient,
      AccountController accountController,
      Broadcaster broadcaster,
      JsonFactory jFactory,
      PreferencesManager pm,
      UpdateUnreadCountBadgeUseCase updateBadgeCount,
      CookieStore cookieStore) {
    return new RequestQueue(
        okHttpClient, accountController, broadcaster, jFactory, pm, updateBadgeCount, cookieStore);
  }
}
