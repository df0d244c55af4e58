/*
 * Dagger factory for AvatarLoader, holding one provider for each of its five dependencies: account
 * key, cache controller, image provider, account controller and public image cache. create and the
 * constructor only store the providers. get() resolves all five at call time and forwards them to
 * newInstance, which calls the AvatarLoader constructor, so each get() builds a separate loader.
 */
package net.pellania.androidclient.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.PublicImageCache;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public final class AvatarLoader_Factory implements Factory<AvatarLoader> {
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> cacheControllerProvider;

  /**
   * Named imageProvider rather than imageProviderProvider, yet it still holds a Provider of
   * ImageProvider, not an ImageProvider.
   */
  private final Provider<ImageProvider> imageProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<PublicImageCache> publicImageCacheProvider;

  public AvatarLoader_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> cacheControllerProvider, Provider<ImageProvider> imageProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<PublicImageCache> publicImageCacheProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.cacheControllerProvider = cacheControllerProvider;
    this.imageProvider = imageProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.publicImageCacheProvider = publicImageCacheProvider;
  }

  @Override
  public AvatarLoader get() {
    // Each provider is queried on every call, so whether the returned objects are shared is left
    // to the providers themselves.
    return newInstance(accountKeyProvider.get(), cacheControllerProvider.get(), imageProvider.get(), accountControllerProvider.get(), publicImageCacheProvider.get());
  }

  public static AvatarLoader_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> cacheControllerProvider, Provider<ImageProvider> imageProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<PublicImageCache> publicImageCacheProvider) {
    return new AvatarLoader_Factory(accountKeyProvider, cacheControllerProvider, imageProvider, accountControllerProvider, publicImageCacheProvider);
  }

  /**
   * Bypasses the providers, for callers that already hold all five dependencies.
   */
  public static AvatarLoader newInstance(AccountKey accountKey, CacheController cacheController,
      ImageProvider imageProvider, AccountController accountController,
      PublicImageCache publicImageCache) {
    return new AvatarLoader(accountKey, cacheController, imageProvider, accountController, publicImageCache);
  }
}
