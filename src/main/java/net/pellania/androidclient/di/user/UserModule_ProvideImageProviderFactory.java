/*
 * Supplies an ImageProvider by handing the AccountKey and the CookieStore to
 * UserModule.provideImageProvider. Each get() reads both providers and calls the module again,
 * keeping no instance here.
 */
package net.pellania.androidclient.di.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.common.core.account.AccountKey;

/**
 * Supplies the Glide ImageProvider of the account.
 */
public final class UserModule_ProvideImageProviderFactory implements Factory<ImageProvider> {
  private final UserModule module;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CookieStore> cookieStoreProvider;

  public UserModule_ProvideImageProviderFactory(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<CookieStore> cookieStoreProvider) {
    this.module = module;
    this.accountKeyProvider = accountKeyProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public ImageProvider get() {
    // The account key is read first, then the cookie store.
    return provideImageProvider(module, accountKeyProvider.get(), cookieStoreProvider.get());
  }

  public static UserModule_ProvideImageProviderFactory create(UserModule module, Provider<AccountKey> accountKeyProvider, Provider<CookieStore> cookieStoreProvider) {
    return new UserModule_ProvideImageProviderFactory(module, accountKeyProvider, cookieStoreProvider);
  }

  /**
   * Static form of get() for callers holding both values; a null from the module raises a
   * NullPointerException.
   */
  public static ImageProvider provideImageProvider(UserModule instance, AccountKey accountKey, CookieStore cookieStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageProvider(accountKey, cookieStore));
  }
}
