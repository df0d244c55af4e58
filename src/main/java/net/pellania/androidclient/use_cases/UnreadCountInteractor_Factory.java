package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.newdesign.account.AccountController;

/**
 * Dagger factory: each get() builds a new interactor from the current provider values.
 */
public final class UnreadCountInteractor_Factory implements Factory<UnreadCountInteractor> {
  private final Provider<AccountController> acProvider;

  private final Provider<GetInboxUnreadCountUseCase> getInboxUnreadCountUseCaseProvider;

  public UnreadCountInteractor_Factory(Provider<AccountController> acProvider, Provider<GetInboxUnreadCountUseCase> getInboxUnreadCountUseCaseProvider) {
    this.acProvider = acProvider;
    this.getInboxUnreadCountUseCaseProvider = getInboxUnreadCountUseCaseProvider;
  }

  @Override
  public UnreadCountInteractor get() {
    return newInstance(acProvider.get(), getInboxUnreadCountUseCaseProvider.get());
  }

  public static UnreadCountInteractor_Factory create(Provider<AccountController> acProvider, Provider<GetInboxUnreadCountUseCase> getInboxUnreadCountUseCaseProvider) {
    return new UnreadCountInteractor_Factory(acProvider, getInboxUnreadCountUseCaseProvider);
  }

  public static UnreadCountInteractor newInstance(AccountController ac, GetInboxUnreadCountUseCase getInboxUnreadCountUseCase) {
    return new UnreadCountInteractor(ac, getInboxUnreadCountUseCase);
  }
}
