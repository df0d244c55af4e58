package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.newdesign.account.AccountController;

/**
 * Dagger factory: each get() builds a new use case from the current provider values.
 */
public final class GetInboxUnreadCountUseCase_Factory implements Factory<GetInboxUnreadCountUseCase> {
  private final Provider<AccountController> acProvider;

  private final Provider<InjectorImpl> injectorProvider;

  public GetInboxUnreadCountUseCase_Factory(Provider<AccountController> acProvider, Provider<InjectorImpl> injectorProvider) {
    this.acProvider = acProvider;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public GetInboxUnreadCountUseCase get() {
    return newInstance(acProvider.get(), injectorProvider.get());
  }

  public static GetInboxUnreadCountUseCase_Factory create(Provider<AccountController> acProvider, Provider<InjectorImpl> injectorProvider) {
    return new GetInboxUnreadCountUseCase_Factory(acProvider, injectorProvider);
  }

  public static GetInboxUnreadCountUseCase newInstance(AccountController ac, InjectorImpl injector) {
    return new GetInboxUnreadCountUseCase(ac, injector);
  }
}
