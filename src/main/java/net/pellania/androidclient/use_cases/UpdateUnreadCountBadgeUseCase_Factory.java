/*
 * Dagger factory for UpdateUnreadCountBadgeUseCase, built from two providers: one for a
 * NotificationManager and one for an UnreadCountInteractor. create and the constructor only store
 * them. get() resolves both at the moment of the call and passes them to newInstance, which runs
 * the constructor, so every get() returns a new use case.
 */
package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.service.NotificationManager;

public final class UpdateUnreadCountBadgeUseCase_Factory implements Factory<UpdateUnreadCountBadgeUseCase> {
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<UnreadCountInteractor> unreadCountInteractorProvider;

  public UpdateUnreadCountBadgeUseCase_Factory(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UnreadCountInteractor> unreadCountInteractorProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.unreadCountInteractorProvider = unreadCountInteractorProvider;
  }

  @Override
  public UpdateUnreadCountBadgeUseCase get() {
    // Arguments go in constructor order: the notification manager first, then the unread count
    // interactor.
    return newInstance(notificationManagerProvider.get(), unreadCountInteractorProvider.get());
  }

  public static UpdateUnreadCountBadgeUseCase_Factory create(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UnreadCountInteractor> unreadCountInteractorProvider) {
    return new UpdateUnreadCountBadgeUseCase_Factory(notificationManagerProvider, unreadCountInteractorProvider);
  }

  public static UpdateUnreadCountBadgeUseCase newInstance(NotificationManager notificationManager,
      UnreadCountInteractor unreadCountInteractor) {
    return new UpdateUnreadCountBadgeUseCase(notificationManager, unreadCountInteractor);
  }
}
