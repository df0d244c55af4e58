/*
 * Produces ClearExternalAttachDirUseCase objects that need only a DirManagerTemp. get fetches that
 * value from the stored provider on each call, and newInstance wraps it in a new use case.
 */
package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.DirManagerTemp;

public final class ClearExternalAttachDirUseCase_Factory implements Factory<ClearExternalAttachDirUseCase> {
  private final Provider<DirManagerTemp> dirManagerTempProvider;

  public ClearExternalAttachDirUseCase_Factory(Provider<DirManagerTemp> dirManagerTempProvider) {
    this.dirManagerTempProvider = dirManagerTempProvider;
  }

  @Override
  public ClearExternalAttachDirUseCase get() {
    return newInstance(dirManagerTempProvider.get());
  }

  public static ClearExternalAttachDirUseCase_Factory create(
      Provider<DirManagerTemp> dirManagerTempProvider) {
    return new ClearExternalAttachDirUseCase_Factory(dirManagerTempProvider);
  }

  /**
   * Takes the DirManagerTemp directly, so a caller that already holds one skips the provider
   * lookup.
   */
  public static ClearExternalAttachDirUseCase newInstance(DirManagerTemp dirManagerTemp) {
    return new ClearExternalAttachDirUseCase(dirManagerTemp);
  }
}
