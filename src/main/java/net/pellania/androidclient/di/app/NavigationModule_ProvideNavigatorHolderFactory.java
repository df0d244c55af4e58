/*
 * Extracts a NavigatorHolder from a Cicerone. get() pulls the Cicerone from its provider, and the
 * module returns the holder for it, null-checked. In Cicerone, a holder and a router pair up only
 * when they come from the same Cicerone instance, so whether they match depends on how the
 * Cicerone binding is scoped.
 */
package net.pellania.androidclient.di.app;

import com.github.terrakok.cicerone.Cicerone;
import com.github.terrakok.cicerone.NavigatorHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pellania.common.navigation.ZenvirenRouterImpl;

/**
 * Supplies the navigator holder of the shared Cicerone.
 */
public final class NavigationModule_ProvideNavigatorHolderFactory implements Factory<NavigatorHolder> {
  private final NavigationModule module;

  private final Provider<Cicerone<ZenvirenRouterImpl>> ciceroneProvider;

  public NavigationModule_ProvideNavigatorHolderFactory(NavigationModule module, Provider<Cicerone<ZenvirenRouterImpl>> ciceroneProvider) {
    this.module = module;
    this.ciceroneProvider = ciceroneProvider;
  }

  @Override
  public NavigatorHolder get() {
    return provideNavigatorHolder(module, ciceroneProvider.get());
  }

  public static NavigationModule_ProvideNavigatorHolderFactory create(NavigationModule module, Provider<Cicerone<ZenvirenRouterImpl>> ciceroneProvider) {
    return new NavigationModule_ProvideNavigatorHolderFactory(module, ciceroneProvider);
  }

  /**
   * Usable directly when a Cicerone is already in hand.
   */
  public static NavigatorHolder provideNavigatorHolder(NavigationModule instance, Cicerone<ZenvirenRouterImpl> cicerone) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigatorHolder(cicerone));
  }
}
