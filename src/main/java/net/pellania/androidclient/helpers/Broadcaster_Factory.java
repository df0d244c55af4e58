/*
 * Supplies Broadcaster objects to Dagger. get() takes a Context from the stored provider and
 * passes it to newInstance, which calls the Broadcaster constructor. create() only wraps the
 * provider, so the Context is requested anew on every get().
 */
package net.pellania.androidclient.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Broadcaster_Factory implements Factory<Broadcaster> {
  private final Provider<Context> appContextProvider;

  public Broadcaster_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Broadcaster get() {
    return newInstance(appContextProvider.get());
  }

  public static Broadcaster_Factory create(Provider<Context> appContextProvider) {
    return new Broadcaster_Factory(appContextProvider);
  }

  public static Broadcaster newInstance(Context appContext) {
    return new Broadcaster(appContext);
  }
}
