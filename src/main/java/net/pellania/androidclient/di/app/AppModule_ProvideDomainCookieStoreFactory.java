/*
 * Builds a DomainCookieStore from the PreferencesManager. get fetches the manager from its
 * provider and passes it to the module's provideDomainCookieStore through the static helper. Each
 * get repeats both steps, and the helper throws NullPointerException if the module returns null.
 */
package net.pellania.androidclient.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.common.cookie.DomainCookieStore;

public final class AppModule_ProvideDomainCookieStoreFactory implements Factory<DomainCookieStore> {
  private final AppModule module;

  private final Provider<PreferencesManager> pmProvider;

  public AppModule_ProvideDomainCookieStoreFactory(AppModule module,
      Provider<PreferencesManager> pmProvider) {
    this.module = module;
    this.pmProvider = pmProvider;
  }

  @Override
  public DomainCookieStore get() {
    return provideDomainCookieStore(module, pmProvider.get());
  }

  public static AppModule_ProvideDomainCookieStoreFactory create(AppModule module,
      Provider<PreferencesManager> pmProvider) {
    return new AppModule_ProvideDomainCookieStoreFactory(module, pmProvider);
  }

  /**
   * Takes an already resolved PreferencesManager, for callers that skip the provider.
   */
  public static DomainCookieStore provideDomainCookieStore(AppModule instance,
      PreferencesManager pm) {
    return Preconditions.checkNotNullFromProvides(instance.provideDomainCookieStore(pm));
  }
}
