/*
 * Dagger factory for PublicImageCache. It holds providers for the application Context and the
 * OkHttpClient; each get() pulls a value from both and passes them to the constructor through
 * newInstance. The static create and newInstance methods let callers build the factory or the
 * cache directly from providers or values.
 */
package net.pellania.androidclient.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PublicImageCache_Factory implements Factory<PublicImageCache> {
  /**
   * Providers are stored instead of values, so both dependencies are resolved only when get()
   * runs.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<OkHttpClient> clientProvider;

  public PublicImageCache_Factory(Provider<Context> appContextProvider,
      Provider<OkHttpClient> clientProvider) {
    this.appContextProvider = appContextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public PublicImageCache get() {
    // Each call constructs a new PublicImageCache; any reuse depends on how the factory is wrapped
    // by its caller.
    return newInstance(appContextProvider.get(), clientProvider.get());
  }

  public static PublicImageCache_Factory create(Provider<Context> appContextProvider,
      Provider<OkHttpClient> clientProvider) {
    return new PublicImageCache_Factory(appContextProvider, clientProvider);
  }

  public static PublicImageCache newInstance(Context appContext, OkHttpClient client) {
    return new PublicImageCache(appContext, client);
  }
}
