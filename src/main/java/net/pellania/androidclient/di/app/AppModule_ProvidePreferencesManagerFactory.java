/*
 * Creates the PreferencesManager by passing the provider's Context to the module method on each
 * get() and null-checking the returned manager. The module, not this class, decides whether
 * repeated calls share one manager.
 */
package net.pellania.androidclient.di.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.prefs.PreferencesManager;

/**
 * Supplies the PreferencesManager for the application Context.
 */
public final class AppModule_ProvidePreferencesManagerFactory implements Factory<PreferencesManager> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  public AppModule_ProvidePreferencesManagerFactory(AppModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PreferencesManager get() {
    return providePreferencesManager(module, appContextProvider.get());
  }

  public static AppModule_ProvidePreferencesManagerFactory create(AppModule module, Provider<Context> appContextProvider) {
    return new AppModule_ProvidePreferencesManagerFactory(module, appContextProvider);
  }

  /**
   * Throws NullPointerException if the module returns null for the given Context.
   */
  public static PreferencesManager providePreferencesManager(AppModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesManager(appContext));
  }
}
