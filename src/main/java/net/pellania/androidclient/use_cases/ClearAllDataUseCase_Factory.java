/*
 * Assembles ClearAllDataUseCase objects from three providers: DirManagerTemp, AccountController
 * and InjectorImpl. The providers are stored at construction and not read there. Each get call
 * queries all three again and passes the results to newInstance, which calls the use case
 * constructor. newInstance also serves callers that already hold the three values.
 */
package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;

public final class ClearAllDataUseCase_Factory implements Factory<ClearAllDataUseCase> {
  private final Provider<DirManagerTemp> dirManagerTempProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<InjectorImpl> injectorProvider;

  public ClearAllDataUseCase_Factory(Provider<DirManagerTemp> dirManagerTempProvider,
      Provider<AccountController> acProvider, Provider<InjectorImpl> injectorProvider) {
    this.dirManagerTempProvider = dirManagerTempProvider;
    this.acProvider = acProvider;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public ClearAllDataUseCase get() {
    // Java evaluates arguments left to right, so the providers are asked in this order. If one of
    // them throws, get throws and no use case is built.
    return newInstance(dirManagerTempProvider.get(), acProvider.get(), injectorProvider.get());
  }

  public static ClearAllDataUseCase_Factory create(
      Provider<DirManagerTemp> dirManagerTempProvider, Provider<AccountController> acProvider,
      Provider<InjectorImpl> injectorProvider) {
    return new ClearAllDataUseCase_Factory(dirManagerTempProvider, acProvider, injectorProvider);
  }

  public static ClearAllDataUseCase newInstance(DirManagerTemp dirManagerTemp, AccountController ac,
      InjectorImpl injector) {
    return new ClearAllDataUseCase(dirManagerTemp, ac, injector);
  }
}
