/*
 * Supplies UserFlowPresenter.Factory objects for Dagger from two providers, a current user id and
 * an AppStateInteractor, which get() reads on every call before passing them to newInstance.
 */
package net.pellania.androidclient.newdesign;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.service.AppStateInteractor;

public final class UserFlowPresenter_Factory_Factory implements Factory<UserFlowPresenter.Factory> {
  private final Provider<Integer> currentUserIdProvider;

  private final Provider<AppStateInteractor> appStateInteractorProvider;

  public UserFlowPresenter_Factory_Factory(
      Provider<Integer> currentUserIdProvider,
      Provider<AppStateInteractor> appStateInteractorProvider) {
    this.currentUserIdProvider = currentUserIdProvider;
    this.appStateInteractorProvider = appStateInteractorProvider;
  }

  @Override
  public UserFlowPresenter.Factory get() {
    // The Integer from currentUserIdProvider is unboxed into newInstance's int parameter, so a
    // null from that provider throws NullPointerException here.
    return newInstance(currentUserIdProvider.get(), appStateInteractorProvider.get());
  }

  public static UserFlowPresenter_Factory_Factory create(
      Provider<Integer> currentUserIdProvider,
      Provider<AppStateInteractor> appStateInteractorProvider) {
    return new UserFlowPresenter_Factory_Factory(currentUserIdProvider, appStateInteractorProvider);
  }

  /**
   * Builds the presenter factory directly from a plain int id and an interactor, with no providers
   * involved.
   */
  public static UserFlowPresenter.Factory newInstance(int currentUserId,
      AppStateInteractor appStateInteractor) {
    return new UserFlowPresenter.Factory(currentUserId, appStateInteractor);
  }
}
