/*
 * Supplies the OkHttpClient used for sync by asking the UserModule to build it from a user id, an
 * AccountController and a ServerCookieStore. get() resolves the three providers in argument order,
 * then the static helper calls the module and throws if the module returns null. Each get()
 * repeats the whole lookup, so any reuse of a client must be arranged outside this class.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.ServerCookieStore;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideSyncHttpClientFactory implements Factory<OkHttpClient> {
  private final UserModule module;

  /**
   * Yields a boxed Integer that is unboxed to int when get() passes it on. A null value from this
   * provider raises NullPointerException before the module is reached.
   */
  private final Provider<Integer> userIdProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<ServerCookieStore> serverCookieStoreProvider;

  public UserModule_ProvideSyncHttpClientFactory(UserModule module,
      Provider<Integer> userIdProvider, Provider<AccountController> accountControllerProvider,
      Provider<ServerCookieStore> serverCookieStoreProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.serverCookieStoreProvider = serverCookieStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideSyncHttpClient(module, userIdProvider.get(), accountControllerProvider.get(), serverCookieStoreProvider.get());
  }

  public static UserModule_ProvideSyncHttpClientFactory create(UserModule module,
      Provider<Integer> userIdProvider, Provider<AccountController> accountControllerProvider,
      Provider<ServerCookieStore> serverCookieStoreProvider) {
    return new UserModule_ProvideSyncHttpClientFactory(module, userIdProvider, accountControllerProvider, serverCookieStoreProvider);
  }

  public static OkHttpClient provideSyncHttpClient(UserModule instance, int userId,
      AccountController accountController, ServerCookieStore serverCookieStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncHttpClient(userId, accountController, serverCookieStore));
  }
}
