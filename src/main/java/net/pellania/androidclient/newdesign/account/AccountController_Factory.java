/*
 * Builds AccountController objects through Dagger's Factory contract. The constructor and create()
 * only store four providers. Each get() call pulls one fresh value from every provider and hands
 * them to newInstance(), which calls the AccountController constructor directly. newInstance() can
 * also be called by code that already holds the four dependencies, bypassing providers entirely.
 */
package net.pellania.androidclient.newdesign.account;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.prefs.PreferencesManager;

public final class AccountController_Factory implements Factory<AccountController> {
  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<DirManagerSimple> dirManagerSimpleProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  public AccountController_Factory(
      Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DirManagerSimple> dirManagerSimpleProvider,
      Provider<Broadcaster> broadcasterProvider) {
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.dirManagerSimpleProvider = dirManagerSimpleProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  @Override
  public AccountController get() {
    // Every get() asks all four providers again, so whether two controllers share a dependency
    // depends on how each Provider is scoped. The argument order must match the constructor: temp
    // directory manager, preferences, simple directory manager, broadcaster.
    return newInstance(dirManagerTempProvider.get(), preferencesManagerProvider.get(), dirManagerSimpleProvider.get(), broadcasterProvider.get());
  }

  public static AccountController_Factory create(
      Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DirManagerSimple> dirManagerSimpleProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new AccountController_Factory(dirManagerTempProvider, preferencesManagerProvider, dirManagerSimpleProvider, broadcasterProvider);
  }

  public static AccountController newInstance(DirManagerTemp dirManagerTemp,
      PreferencesManager preferencesManager, DirManagerSimple dirManagerSimple,
      Broadcaster broadcaster) {
    return new AccountController(dirManagerTemp, preferencesManager, dirManagerSimple, broadcaster);
  }
}
