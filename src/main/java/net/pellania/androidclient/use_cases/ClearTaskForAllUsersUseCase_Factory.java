/*
 * Makes ClearTaskForAllUsersUseCase objects from a single DirManagerTemp provider. The provider is
 * held unread until get, which takes one value from it and passes it to newInstance for
 * construction.
 */
package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.DirManagerTemp;

public final class ClearTaskForAllUsersUseCase_Factory implements Factory<ClearTaskForAllUsersUseCase> {
  private final Provider<DirManagerTemp> dirManagerTempProvider;

  public ClearTaskForAllUsersUseCase_Factory(Provider<DirManagerTemp> dirManagerTempProvider) {
    this.dirManagerTempProvider = dirManagerTempProvider;
  }

  @Override
  public ClearTaskForAllUsersUseCase get() {
    // Each call asks the provider again and returns a newly constructed use case rather than a
    // stored one.
    return newInstance(dirManagerTempProvider.get());
  }

  public static ClearTaskForAllUsersUseCase_Factory create(
      Provider<DirManagerTemp> dirManagerTempProvider) {
    return new ClearTaskForAllUsersUseCase_Factory(dirManagerTempProvider);
  }

  public static ClearTaskForAllUsersUseCase newInstance(DirManagerTemp dirManagerTemp) {
    return new ClearTaskForAllUsersUseCase(dirManagerTemp);
  }
}
