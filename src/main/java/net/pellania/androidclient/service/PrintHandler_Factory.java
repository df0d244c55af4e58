/*
 * Dagger factory that builds PrintHandler from four providers: a Context, an AccountKey, a
 * Broadcaster and a CookieStore. The static create wraps the providers in a factory, get() asks
 * each provider for a value and builds a new PrintHandler on every call, and newInstance takes the
 * already-resolved values directly.
 */
package net.pellania.androidclient.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.common.core.account.AccountKey;

public final class PrintHandler_Factory implements Factory<PrintHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  private final Provider<CookieStore> cookieStoreProvider;

  public PrintHandler_Factory(Provider<Context> contextProvider,
      Provider<AccountKey> accountKeyProvider, Provider<Broadcaster> broadcasterProvider,
      Provider<CookieStore> cookieStoreProvider) {
    this.contextProvider = contextProvider;
    this.accountKeyProvider = accountKeyProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  /**
   * The providers are read in constructor order: context, account key, broadcaster, then cookie
   * store. Whether two PrintHandlers share the same account key or cookie store depends on how
   * those providers are bound, not on this factory.
   */
  @Override
  public PrintHandler get() {
    return newInstance(
        contextProvider.get(),
        accountKeyProvider.get(),
        broadcasterProvider.get(),
        cookieStoreProvider.get());
  }

  public static PrintHandler_Factory create(Provider<Context> contextProvider,
      Provider<AccountKey> accountKeyProvider, Provider<Broadcaster> broadcasterProvider,
      Provider<CookieStore> cookieStoreProvider) {
    return new PrintHandler_Factory(
        contextProvider, accountKeyProvider, broadcasterProvider, cookieStoreProvider);
  }

  public static PrintHandler newInstance(
      Context context, AccountKey accountKey, Broadcaster broadcaster, CookieStore cookieStore) {
    return new PrintHandler(context, accountKey, broadcaster, cookieStore);
  }
}
