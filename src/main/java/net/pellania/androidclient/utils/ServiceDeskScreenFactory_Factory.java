/*
 * Dagger factory for ServiceDeskScreenFactory: each get() asks the AccountController and
 * Broadcaster providers for values and builds a new ServiceDeskScreenFactory through newInstance.
 * create() only wraps the two providers, and newInstance can be called directly with ready
 * dependencies, bypassing the providers.
 */
package net.pellania.androidclient.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.account.AccountController;

public final class ServiceDeskScreenFactory_Factory implements Factory<ServiceDeskScreenFactory> {
  private final Provider<AccountController> acProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  public ServiceDeskScreenFactory_Factory(Provider<AccountController> acProvider,
      Provider<Broadcaster> broadcasterProvider) {
    this.acProvider = acProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  @Override
  public ServiceDeskScreenFactory get() {
    // Arguments follow the constructor's order: the account controller first, then the
    // broadcaster.
    return newInstance(acProvider.get(), broadcasterProvider.get());
  }

  public static ServiceDeskScreenFactory_Factory create(Provider<AccountController> acProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new ServiceDeskScreenFactory_Factory(acProvider, broadcasterProvider);
  }

  public static ServiceDeskScreenFactory newInstance(AccountController ac,
      Broadcaster broadcaster) {
    return new ServiceDeskScreenFactory(ac, broadcaster);
  }
}
