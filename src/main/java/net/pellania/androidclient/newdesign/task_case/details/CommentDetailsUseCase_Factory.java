/*
 * Supplies CommentDetailsUseCase objects to Dagger's object graph by keeping one Provider per
 * constructor dependency. create bundles the five providers into a factory, get resolves each of
 * them and hands the values to newInstance, and newInstance performs the actual constructor call,
 * so code that already holds the dependencies can call it directly.
 */
package net.pellania.androidclient.newdesign.task_case.details;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public final class CommentDetailsUseCase_Factory implements Factory<CommentDetailsUseCase> {
  /**
   * Providers are stored rather than resolved at construction, so each value is fetched only when
   * get runs.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> cacheControllerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<AvatarLoader> avatarLoaderProvider;

  public CommentDetailsUseCase_Factory(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> cacheControllerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<AvatarLoader> avatarLoaderProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.cacheControllerProvider = cacheControllerProvider;
    this.schedulerProvider = schedulerProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.avatarLoaderProvider = avatarLoaderProvider;
  }

  @Override
  public CommentDetailsUseCase get() {
    // Every provider is asked again on each call, so whether two use cases share a dependency
    // depends on that provider's own scoping; the argument order must match the
    // CommentDetailsUseCase constructor.
    return newInstance(accountKeyProvider.get(), cacheControllerProvider.get(), schedulerProvider.get(), accountControllerProvider.get(), avatarLoaderProvider.get());
  }

  /**
   * Static counterpart of the constructor that resolves nothing; the providers stay untouched
   * until get is called.
   */
  public static CommentDetailsUseCase_Factory create(
      Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> cacheControllerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<AvatarLoader> avatarLoaderProvider) {
    return new CommentDetailsUseCase_Factory(accountKeyProvider, cacheControllerProvider, schedulerProvider, accountControllerProvider, avatarLoaderProvider);
  }

  public static CommentDetailsUseCase newInstance(AccountKey accountKey,
      CacheController cacheController, SchedulerProvider schedulerProvider,
      AccountController accountController, AvatarLoader avatarLoader) {
    return new CommentDetailsUseCase(accountKey, cacheController, schedulerProvider, accountController, avatarLoader);
  }
}
