/*
 * Dagger factory for AppStateStore. get reads both providers at call time and passes their values
 * to newInstance, so each call builds a new store.
 */
package net.pellania.androidclient.service;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;

/**
 * Dagger factory for AppStateStore; scoping is left to the component.
 */
public final class AppStateStore_Factory implements Factory<AppStateStore> {
  private final Provider<PreferencesManager> pmProvider;

  private final Provider<AccountController> acProvider;

  public AppStateStore_Factory(Provider<PreferencesManager> pmProvider, Provider<AccountController> acProvider) {
    this.pmProvider = pmProvider;
    this.acProvider = acProvider;
  }

  @Override
  public AppStateStore get() {
    // The providers are read only here, not in the constructor, so creating the factory makes no
    // dependency.
    return newInstance(pmProvider.get(), acProvider.get());
  }

  public static AppStateStore_Factory create(Provider<PreferencesManager> pmProvider, Provider<AccountController> acProvider) {
    return new AppStateStore_Factory(pmProvider, acProvider);
  }

  public static AppStateStore newInstance(PreferencesManager pm, AccountController ac) {
    return new AppStateStore(pm, ac);
  }
}
