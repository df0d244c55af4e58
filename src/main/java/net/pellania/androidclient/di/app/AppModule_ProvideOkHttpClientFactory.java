/*
 * Combines a builder from the builder provider with the AccountController and lets the module
 * build the OkHttpClient from them. Each get() asks for a builder anew and then for the
 * controller, and the static helper delegates to the module and null-checks the client.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;

import okhttp3.OkHttpClient;

/**
 * Supplies the @OldClient OkHttpClient built from a builder of its own.
 */
public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  /**
   * Because the builder comes through a Provider, each get() obtains a builder from that binding
   * instead of using one stored at construction.
   */
  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<AccountController> accountControllerProvider;

  public AppModule_ProvideOkHttpClientFactory(AppModule module, Provider<OkHttpClient.Builder> builderProvider, Provider<AccountController> accountControllerProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.accountControllerProvider = accountControllerProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, builderProvider.get(), accountControllerProvider.get());
  }

  public static AppModule_ProvideOkHttpClientFactory create(AppModule module, Provider<OkHttpClient.Builder> builderProvider, Provider<AccountController> accountControllerProvider) {
    return new AppModule_ProvideOkHttpClientFactory(module, builderProvider, accountControllerProvider);
  }

  /**
   * Static form for callers that already have a builder and a controller.
   */
  public static OkHttpClient provideOkHttpClient(AppModule instance, OkHttpClient.Builder builder, AccountController accountController) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(builder, accountController));
  }
}
