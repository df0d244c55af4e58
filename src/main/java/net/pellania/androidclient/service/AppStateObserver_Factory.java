/*
 * Dagger factory for AppStateObserver, which takes no dependencies; each get builds a new
 * instance, while create always returns one shared factory.
 */
package net.pellania.androidclient.service;

import dagger.internal.Factory;

public final class AppStateObserver_Factory implements Factory<AppStateObserver> {
  @Override
  public AppStateObserver get() {
    return newInstance();
  }

  public static AppStateObserver_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppStateObserver newInstance() {
    return new AppStateObserver();
  }

  /**
   * The holder class delays building the shared factory until create first touches it, and class
   * initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final AppStateObserver_Factory INSTANCE = new AppStateObserver_Factory();
  }
}
