/*
 * Supplies a PushTokenStore built by AppModule.providePushTokenStore from a PreferencesManager.
 * The PreferencesManager comes through a Provider, so building the store first requires that
 * dependency to be available, and the provider is asked again on every get. A null store is
 * rejected.
 */
package net.pellania.androidclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.prefs.PreferencesManager;

public final class AppModule_ProvidePushTokenStoreFactory implements Factory<PushTokenStore> {
  private final AppModule module;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public AppModule_ProvidePushTokenStoreFactory(AppModule module,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.module = module;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public PushTokenStore get() {
    // Obtains the PreferencesManager first, then lets the static helper call the module and check
    // the result.
    return providePushTokenStore(module, preferencesManagerProvider.get());
  }

  public static AppModule_ProvidePushTokenStoreFactory create(AppModule module,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new AppModule_ProvidePushTokenStoreFactory(module, preferencesManagerProvider);
  }

  public static PushTokenStore providePushTokenStore(AppModule instance,
      PreferencesManager preferencesManager) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePushTokenStore(preferencesManager));
  }
}
