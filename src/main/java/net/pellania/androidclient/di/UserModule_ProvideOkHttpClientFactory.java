/*
 * Produces the OkHttpClient for a user by handing a user id, an AccountController and a
 * ServerCookieStore to UserModule.provideOkHttpClient. Its get() resolves the three providers on
 * each call. The id arrives boxed as an Integer and is unboxed to int on its way to the static
 * helper.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.ServerCookieStore;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final UserModule module;

  /**
   * Boxed user id; the value it returns must be non-null because provideOkHttpClient takes a
   * primitive int.
   */
  private final Provider<Integer> userIdProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<ServerCookieStore> serverCookieStoreProvider;

  public UserModule_ProvideOkHttpClientFactory(UserModule module,
      Provider<Integer> userIdProvider, Provider<AccountController> accountControllerProvider,
      Provider<ServerCookieStore> serverCookieStoreProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.serverCookieStoreProvider = serverCookieStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    // If userIdProvider yields null, unboxing it to the int parameter throws NullPointerException,
    // so the module method is never reached.
    return provideOkHttpClient(module, userIdProvider.get(), accountControllerProvider.get(), serverCookieStoreProvider.get());
  }

  public static UserModule_ProvideOkHttpClientFactory create(UserModule module,
      Provider<Integer> userIdProvider, Provider<AccountController> accountControllerProvider,
      Provider<ServerCookieStore> serverCookieStoreProvider) {
    return new UserModule_ProvideOkHttpClientFactory(module, userIdProvider, accountControllerProvider, serverCookieStoreProvider);
  }

  public static OkHttpClient provideOkHttpClient(UserModule instance, int userId,
      AccountController accountController, ServerCookieStore serverCookieStore) {
    // checkNotNullFromProvides rejects a null client from the module with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(userId, accountController, serverCookieStore));
  }
}
