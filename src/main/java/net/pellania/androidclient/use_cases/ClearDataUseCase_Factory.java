/*
 * Creates ClearDataUseCase objects from the same three dependencies, DirManagerTemp,
 * AccountController and InjectorImpl, each held as a provider. Nothing is fetched at construction.
 * get reads one value from each provider per call and forwards them to newInstance, which builds a
 * new use case, so two get calls give two distinct objects.
 */
package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;

public final class ClearDataUseCase_Factory implements Factory<ClearDataUseCase> {
  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<InjectorImpl> injectorProvider;

  public ClearDataUseCase_Factory(Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<AccountController> acProvider, Provider<InjectorImpl> injectorProvider) {
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.acProvider = acProvider;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public ClearDataUseCase get() {
    return newInstance(dirManagerTempProvider.get(), acProvider.get(), injectorProvider.get());
  }

  /**
   * Static counterpart of the constructor; it keeps the providers as given and performs no lookup
   * yet.
   */
  public static ClearDataUseCase_Factory create(Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<AccountController> acProvider, Provider<InjectorImpl> injectorProvider) {
    return new ClearDataUseCase_Factory(dirManagerTempProvider, acProvider, injectorProvider);
  }

  public static ClearDataUseCase newInstance(DirManagerTemp dirManagerTemp, AccountController ac,
      InjectorImpl injector) {
    return new ClearDataUseCase(dirManagerTemp, ac, injector);
  }
}
