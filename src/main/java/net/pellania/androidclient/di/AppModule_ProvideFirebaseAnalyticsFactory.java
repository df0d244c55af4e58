/*
 * Supplies a FirebaseAnalytics instance by passing the application Context to
 * AppModule.provideFirebaseAnalytics. The context is taken from its Provider on each get, and the
 * static helper turns a null result into an exception.
 */
package net.pellania.androidclient.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvideFirebaseAnalyticsFactory(AppModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // The Provider is asked for the context first, then the static helper calls the module and
    // checks the result.
    return provideFirebaseAnalytics(module, appContextProvider.get());
  }

  public static AppModule_ProvideFirebaseAnalyticsFactory create(AppModule module,
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideFirebaseAnalyticsFactory(module, appContextProvider);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(AppModule instance, Context appContext) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalytics(appContext));
  }
}
