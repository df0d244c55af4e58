/*
 * Assembles SystemInfo from three inputs: the application Context, the Resources and the
 * AppStateObserver. Each get() resolves the three providers in that order and passes them to the
 * static helper, which calls the module and throws NullPointerException if the module returns
 * null. Resources arrive through their own provider rather than being taken from the Context here,
 * so the two are bound independently.
 */
package net.pellania.androidclient.di.app;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.AppStateObserver;

/**
 * Supplies SystemInfo from the context, resources and the app state observer.
 */
public final class AppModule_ProvideSystemInfoFactory implements Factory<SystemInfo> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<AppStateObserver> appStateObserverProvider;

  public AppModule_ProvideSystemInfoFactory(AppModule module, Provider<Context> appContextProvider, Provider<Resources> resourcesProvider, Provider<AppStateObserver> appStateObserverProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.resourcesProvider = resourcesProvider;
    this.appStateObserverProvider = appStateObserverProvider;
  }

  @Override
  public SystemInfo get() {
    // All three providers are queried on each call, so SystemInfo is built with whatever observer
    // instance the binding yields at that time.
    return provideSystemInfo(module, appContextProvider.get(), resourcesProvider.get(), appStateObserverProvider.get());
  }

  public static AppModule_ProvideSystemInfoFactory create(AppModule module, Provider<Context> appContextProvider, Provider<Resources> resourcesProvider, Provider<AppStateObserver> appStateObserverProvider) {
    return new AppModule_ProvideSystemInfoFactory(module, appContextProvider, resourcesProvider, appStateObserverProvider);
  }

  /**
   * Direct entry when the context, resources and observer are already available.
   */
  public static SystemInfo provideSystemInfo(AppModule instance, Context appContext, Resources resources, AppStateObserver appStateObserver) {
    return Preconditions.checkNotNullFromProvides(instance.provideSystemInfo(appContext, resources, appStateObserver));
  }
}
