/*
 * Supplies a DownloadHelper by passing the AccountKey, a Broadcaster and a CookieStore to
 * UserModule.provideDownloadHelper. Each get() reads the three providers and calls the module
 * again, so this factory shares nothing between calls.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.common.core.account.AccountKey;

/**
 * Supplies the DownloadHelper of the account.
 */
public final class UserModule_ProvideDownloadHelperFactory implements Factory<DownloadHelper> {
  private final UserModule module;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  /**
   * Cookie store handed to the helper along with the account key.
   */
  private final Provider<CookieStore> cookieStoreProvider;

  public UserModule_ProvideDownloadHelperFactory(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<Broadcaster> broadcasterProvider, Provider<CookieStore> cookieStoreProvider) {
    this.module = module;
    this.accountKeyProvider = accountKeyProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public DownloadHelper get() {
    // Providers are read in parameter order: account key, then broadcaster, then cookie store.
    return provideDownloadHelper(module, accountKeyProvider.get(), broadcasterProvider.get(), cookieStoreProvider.get());
  }

  public static UserModule_ProvideDownloadHelperFactory create(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<Broadcaster> broadcasterProvider, Provider<CookieStore> cookieStoreProvider) {
    return new UserModule_ProvideDownloadHelperFactory(module, accountKeyProvider, broadcasterProvider, cookieStoreProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module returns null, so get()
   * never yields null.
   */
  public static DownloadHelper provideDownloadHelper(UserModule instance, AccountKey accountKey, Broadcaster broadcaster, CookieStore cookieStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadHelper(accountKey, broadcaster, cookieStore));
  }
}
