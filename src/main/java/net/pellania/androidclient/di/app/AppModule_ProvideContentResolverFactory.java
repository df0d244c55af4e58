/*
 * Supplies a ContentResolver derived from the application Context. get reads the context from its
 * provider, and the static provideContentResolver passes it to the module. The static form lets
 * code that already holds a Context skip the provider. A null result from the module becomes a
 * NullPointerException rather than being returned.
 */
package net.pellania.androidclient.di.app;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideContentResolverFactory(AppModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ContentResolver get() {
    return provideContentResolver(module, appContextProvider.get());
  }

  public static AppModule_ProvideContentResolverFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideContentResolverFactory(module, appContextProvider);
  }

  public static ContentResolver provideContentResolver(AppModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentResolver(appContext));
  }
}
