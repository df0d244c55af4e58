/*
 * Creates SystemInfo on request by reading the application Context, Resources and AppStateObserver
 * from their providers and passing them to AppModule.provideSystemInfo. Instances come from
 * create(), and get() calls the module again on every invocation. Any caching must therefore be
 * added by whoever holds the factory, as the component does by wrapping it in DoubleCheck. The
 * static provideSystemInfo makes the same call without needing a factory instance.
 */
package net.pellania.androidclient.di;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.AppStateObserver;

public final class AppModule_ProvideSystemInfoFactory implements Factory<SystemInfo> {
  private final AppModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<AppStateObserver> appStateObserverProvider;

  public AppModule_ProvideSystemInfoFactory(AppModule module,
      Provider<Context> appContextProvider, Provider<Resources> resourcesProvider,
      Provider<AppStateObserver> appStateObserverProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.resourcesProvider = resourcesProvider;
    this.appStateObserverProvider = appStateObserverProvider;
  }

  @Override
  public SystemInfo get() {
    return provideSystemInfo(module, appContextProvider.get(), resourcesProvider.get(), appStateObserverProvider.get());
  }

  public static AppModule_ProvideSystemInfoFactory create(AppModule module,
      Provider<Context> appContextProvider, Provider<Resources> resourcesProvider,
      Provider<AppStateObserver> appStateObserverProvider) {
    return new AppModule_ProvideSystemInfoFactory(module, appContextProvider, resourcesProvider, appStateObserverProvider);
  }

  public static SystemInfo provideSystemInfo(AppModule instance, Context appContext,
      Resources resources, AppStateObserver appStateObserver) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers of get() never receive a null SystemInfo.
    return Preconditions.checkNotNullFromProvides(instance.provideSystemInfo(appContext, resources, appStateObserver));
  }
}
