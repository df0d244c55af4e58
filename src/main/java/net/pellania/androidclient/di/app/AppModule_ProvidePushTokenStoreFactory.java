/*
 * Derives a PushTokenStore from a PreferencesManager. get() fetches the manager from its provider,
 * the module maps it to the store, and the result is checked for null. The store can therefore
 * only be built once the preferences binding resolves.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.PushTokenStore;
import net.pellania.androidclient.prefs.PreferencesManager;

/**
 * Supplies the PushTokenStore, which is the preferences manager itself.
 */
public final class AppModule_ProvidePushTokenStoreFactory implements Factory<PushTokenStore> {
  private final AppModule module;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public AppModule_ProvidePushTokenStoreFactory(AppModule module, Provider<PreferencesManager> preferencesManagerProvider) {
    this.module = module;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public PushTokenStore get() {
    return providePushTokenStore(module, preferencesManagerProvider.get());
  }

  public static AppModule_ProvidePushTokenStoreFactory create(AppModule module, Provider<PreferencesManager> preferencesManagerProvider) {
    return new AppModule_ProvidePushTokenStoreFactory(module, preferencesManagerProvider);
  }

  /**
   * Callable directly with a manager already obtained, and a null from the module raises
   * NullPointerException.
   */
  public static PushTokenStore providePushTokenStore(AppModule instance, PreferencesManager preferencesManager) {
    return Preconditions.checkNotNullFromProvides(instance.providePushTokenStore(preferencesManager));
  }
}
