/*
 * Turns the module's FirebaseAnalytics method into a Factory. Each get() fetches the Context from
 * its provider and calls the static helper, which delegates to the module and throws if the module
 * yields null. The module, not this class, decides whether the same analytics object comes back
 * each time.
 */
package net.pellania.androidclient.di.app;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies FirebaseAnalytics for the application Context.
 */
public final class AppModule_ProvideFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideFirebaseAnalyticsFactory(AppModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics(module, appContextProvider.get());
  }

  public static AppModule_ProvideFirebaseAnalyticsFactory create(AppModule module, Provider<Context> appContextProvider) {
    return new AppModule_ProvideFirebaseAnalyticsFactory(module, appContextProvider);
  }

  /**
   * Static entry for callers that already hold a Context.
   */
  public static FirebaseAnalytics provideFirebaseAnalytics(AppModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalytics(appContext));
  }
}
