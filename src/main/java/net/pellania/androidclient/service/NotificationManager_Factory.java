/*
 * Dagger factory for NotificationManager: get() reads the application Context from its provider on
 * each call and builds a new instance, while newInstance builds one from a Context the caller
 * already holds.
 */
package net.pellania.androidclient.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationManager_Factory implements Factory<NotificationManager> {
  private final Provider<Context> appContextProvider;

  public NotificationManager_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NotificationManager get() {
    return newInstance(appContextProvider.get());
  }

  public static NotificationManager_Factory create(Provider<Context> appContextProvider) {
    return new NotificationManager_Factory(appContextProvider);
  }

  public static NotificationManager newInstance(Context appContext) {
    return new NotificationManager(appContext);
  }
}
