/*
 * Supplies ShareManager objects for Dagger. Each get() call takes an AppDispatchers from the
 * provider and builds a new ShareManager, so no instance is reused. The static create and
 * newInstance methods build the factory or a ShareManager directly.
 */
package net.pellania.androidclient.common;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.coroutine.AppDispatchers;

public final class ShareManager_Factory implements Factory<ShareManager> {
  private final Provider<AppDispatchers> appDispatchersProvider;

  public ShareManager_Factory(Provider<AppDispatchers> appDispatchersProvider) {
    this.appDispatchersProvider = appDispatchersProvider;
  }

  @Override
  public ShareManager get() {
    return newInstance(appDispatchersProvider.get());
  }

  public static ShareManager_Factory create(Provider<AppDispatchers> appDispatchersProvider) {
    return new ShareManager_Factory(appDispatchersProvider);
  }

  public static ShareManager newInstance(AppDispatchers appDispatchers) {
    return new ShareManager(appDispatchers);
  }
}
