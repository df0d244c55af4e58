/*
 * Supplies a Cicerone typed on ZenvirenRouterImpl from the module's no-argument method, with a
 * null check. The NavigatorHolder and router factories both take a Provider of this same Cicerone
 * type as input.
 */
package net.pellania.androidclient.di.app;

import com.github.terrakok.cicerone.Cicerone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.pellania.common.navigation.ZenvirenRouterImpl;

/**
 * Supplies the Cicerone that every router and navigator holder comes from.
 */
public final class NavigationModule_ProvideCiceroneFactory implements Factory<Cicerone<ZenvirenRouterImpl>> {
  private final NavigationModule module;

  public NavigationModule_ProvideCiceroneFactory(NavigationModule module) {
    this.module = module;
  }

  @Override
  public Cicerone<ZenvirenRouterImpl> get() {
    return provideCicerone(module);
  }

  public static NavigationModule_ProvideCiceroneFactory create(NavigationModule module) {
    return new NavigationModule_ProvideCiceroneFactory(module);
  }

  /**
   * Takes no arguments, and each call goes to the module.
   */
  public static Cicerone<ZenvirenRouterImpl> provideCicerone(NavigationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCicerone());
  }
}
