/*
 * Dagger members injector that gives a DeepLinkActivity a map of ComponentDependencies keyed by
 * class, by calling the activity's fillDeps method.
 */
package net.pellania.androidclient.ui.activity;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

import net.pellania.common.dagger.ComponentDependencies;

public final class DeepLinkActivity_MembersInjector implements MembersInjector<DeepLinkActivity> {
  private final Provider<Map<Class<? extends ComponentDependencies>, ComponentDependencies>> depsProvider;

  public DeepLinkActivity_MembersInjector(
      Provider<Map<Class<? extends ComponentDependencies>, ComponentDependencies>> depsProvider) {
    this.depsProvider = depsProvider;
  }

  public static MembersInjector<DeepLinkActivity> create(
      Provider<Map<Class<? extends ComponentDependencies>, ComponentDependencies>> depsProvider) {
    return new DeepLinkActivity_MembersInjector(depsProvider);
  }

  @Override
  public void injectMembers(DeepLinkActivity instance) {
    // The map is fetched from the provider on each injection and then passed through the static
    // injectFillDeps. Callers that already hold a map can call injectFillDeps directly, without a
    // provider.
    injectFillDeps(instance, depsProvider.get());
  }

  public static void injectFillDeps(DeepLinkActivity instance,
      Map<Class<? extends ComponentDependencies>, ComponentDependencies> deps) {
    instance.fillDeps(deps);
  }
}
