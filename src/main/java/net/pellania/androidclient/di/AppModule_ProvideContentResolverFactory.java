/*
 * Supplies a ContentResolver by passing the application Context to
 * AppModule.provideContentResolver. The Context comes from a Provider that is queried on each get,
 * and the static helper turns a null result into an exception.
 */
package net.pellania.androidclient.di;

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
    // Fetches the context first, then lets the static helper call the module and check the result.
    return provideContentResolver(module, appContextProvider.get());
  }

  public static AppModule_ProvideContentResolverFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideContentResolverFactory(module, appContextProvider);
  }

  public static ContentResolver provideContentResolver(AppModule instance, Context appContext) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideContentResolver(appContext));
  }
}
