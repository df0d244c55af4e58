/*
 * Exposes the module's OkHttpClient.Builder binding. get() calls the module through the static
 * helper and rejects null, and it takes no dependencies.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Supplies a fresh OkHttpClient.Builder on every call.
 */
public final class AppModule_ProvideOkHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final AppModule module;

  public AppModule_ProvideOkHttpClientBuilderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {
    return provideOkHttpClientBuilder(module);
  }

  public static AppModule_ProvideOkHttpClientBuilderFactory create(AppModule module) {
    return new AppModule_ProvideOkHttpClientBuilderFactory(module);
  }

  /**
   * This class keeps no reference to the builder, so whoever receives it owns its configuration.
   */
  public static OkHttpClient.Builder provideOkHttpClientBuilder(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClientBuilder());
  }
}
