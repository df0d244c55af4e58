/*
 * Supplies an OkHttpClient by passing the AccountController to AppModule.provideOkHttpClient. Each
 * get first obtains the controller from its Provider, so the client is built with the controller
 * that is current at that moment. A null client is rejected before it reaches the caller.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<AccountController> accountControllerProvider;

  public AppModule_ProvideOkHttpClientFactory(AppModule module,
      Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public OkHttpClient get() {
    // Fetches the AccountController on each call. Whether a new client is built each time depends
    // on the module and on any scoping applied to this factory.
    return provideOkHttpClient(module, accountControllerProvider.get());
  }

  public static AppModule_ProvideOkHttpClientFactory create(AppModule module,
      Provider<AccountController> accountControllerProvider) {
    return new AppModule_ProvideOkHttpClientFactory(module, accountControllerProvider);
  }

  public static OkHttpClient provideOkHttpClient(AppModule instance,
      AccountController accountController) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(accountController));
  }
}
