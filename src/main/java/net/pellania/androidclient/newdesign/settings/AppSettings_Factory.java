/*
 * Builds AppSettings from an injected Context provider, reading the Context only when get() is
 * called and creating a new AppSettings each time.
 */
package net.pellania.androidclient.newdesign.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSettings_Factory implements Factory<AppSettings> {
  private final Provider<Context> appContextProvider;

  public AppSettings_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppSettings get() {
    return newInstance(appContextProvider.get());
  }

  public static AppSettings_Factory create(Provider<Context> appContextProvider) {
    return new AppSettings_Factory(appContextProvider);
  }

  /**
   * Usable directly when a Context is already at hand, bypassing the provider.
   */
  public static AppSettings newInstance(Context appContext) {
    return new AppSettings(appContext);
  }
}
