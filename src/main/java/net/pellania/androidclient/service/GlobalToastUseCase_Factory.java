/*
 * Dagger factory that builds a GlobalToastUseCase from a Context provider, looked up freshly on
 * each get.
 */
package net.pellania.androidclient.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlobalToastUseCase_Factory implements Factory<GlobalToastUseCase> {
  private final Provider<Context> appContextProvider;

  public GlobalToastUseCase_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public GlobalToastUseCase get() {
    // The Context is resolved when each use case is built, not when the factory is created.
    return newInstance(appContextProvider.get());
  }

  public static GlobalToastUseCase_Factory create(Provider<Context> appContextProvider) {
    return new GlobalToastUseCase_Factory(appContextProvider);
  }

  public static GlobalToastUseCase newInstance(Context appContext) {
    return new GlobalToastUseCase(appContext);
  }
}
