/*
 * Builds LogoutPresenter.Factory objects from two providers, one for the current user id and one
 * for an AppStateInteractor. The constructor or create stores the providers. get pulls one value
 * from each when it is called and passes both to newInstance, which constructs a new factory.
 * Callers that already hold plain values can call newInstance directly.
 */
package net.pellania.androidclient.newdesign;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.service.AppStateInteractor;

public final class LogoutPresenter_Factory_Factory implements Factory<LogoutPresenter.Factory> {
  /**
   * get unboxes this provider's Integer into newInstance's int parameter, so a null from it throws
   * NullPointerException before any factory is made.
   */
  private final Provider<Integer> currentUserIdProvider;

  private final Provider<AppStateInteractor> appStateInteractorProvider;

  public LogoutPresenter_Factory_Factory(Provider<Integer> currentUserIdProvider,
      Provider<AppStateInteractor> appStateInteractorProvider) {
    this.currentUserIdProvider = currentUserIdProvider;
    this.appStateInteractorProvider = appStateInteractorProvider;
  }

  @Override
  public LogoutPresenter.Factory get() {
    return newInstance(currentUserIdProvider.get(), appStateInteractorProvider.get());
  }

  public static LogoutPresenter_Factory_Factory create(Provider<Integer> currentUserIdProvider,
      Provider<AppStateInteractor> appStateInteractorProvider) {
    return new LogoutPresenter_Factory_Factory(currentUserIdProvider, appStateInteractorProvider);
  }

  public static LogoutPresenter.Factory newInstance(int currentUserId,
      AppStateInteractor appStateInteractor) {
    return new LogoutPresenter.Factory(currentUserId, appStateInteractor);
  }
}
