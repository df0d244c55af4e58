/*
 * Builds TaskListPresenterFactory objects for Dagger. The constructor keeps thirteen Provider
 * objects, one for each argument of newInstance. get() asks every provider for a value and passes
 * all thirteen to newInstance, which calls the TaskListPresenterFactory constructor. Nothing is
 * resolved until get() runs. Each get() call builds a new TaskListPresenterFactory, so whether the
 * objects inside it are shared between calls depends only on what each provider returns. The
 * static create method wraps the constructor, and the static newInstance lets a caller that
 * already holds the values skip the providers.
 */
package net.pellania.androidclient.newdesign.lists.announcements;

import com.zenviren.audiocontroller.player.AudioPlayerController;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public final class TaskListPresenterFactory_Factory implements Factory<TaskListPresenterFactory> {
  /**
   * Each field holds a provider rather than a value, so every dependency is looked up again on
   * each get() instead of once when this factory is made.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> ccProvider;

  private final Provider<AccountController> acProvider;

  private final Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider;

  private final Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider;

  /**
   * This is a Provider of ImageProvider like its neighbours, even though its name has no Provider
   * suffix.
   */
  private final Provider<ImageProvider> imageProvider;

  private final Provider<AvatarLoader> avatarLoaderProvider;

  private final Provider<ConnectionManager> cmProvider;

  private final Provider<AudioPlayerController> audioPlayerProvider;

  private final Provider<SyncRepository> syncRepositoryProvider;

  private final Provider<SyncInteractor> syncInteractorProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  private final Provider<DownloadHelper> downloadHelperProvider;

  /**
   * The constructor only stores the providers and calls none of them, so building this factory
   * triggers no dependency lookups; those all happen later in get().
   */
  public TaskListPresenterFactory_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> ccProvider, Provider<AccountController> acProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<ImageProvider> imageProvider, Provider<AvatarLoader> avatarLoaderProvider,
      Provider<ConnectionManager> cmProvider, Provider<AudioPlayerController> audioPlayerProvider,
      Provider<SyncRepository> syncRepositoryProvider, Provider<SyncInteractor> syncInteractorProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<DownloadHelper> downloadHelperProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.ccProvider = ccProvider;
    this.acProvider = acProvider;
    this.taskListCalculatorFactoryProvider = taskListCalculatorFactoryProvider;
    this.taskCalculatorFactoryProvider = taskCalculatorFactoryProvider;
    this.imageProvider = imageProvider;
    this.avatarLoaderProvider = avatarLoaderProvider;
    this.cmProvider = cmProvider;
    this.audioPlayerProvider = audioPlayerProvider;
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.syncInteractorProvider = syncInteractorProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.downloadHelperProvider = downloadHelperProvider;
  }

  @Override
  public TaskListPresenterFactory get() {
    // Arguments are passed in the same order as newInstance's parameters. If any provider throws,
    // the exception propagates and no TaskListPresenterFactory is built.
    return newInstance(accountKeyProvider.get(), ccProvider.get(), acProvider.get(), taskListCalculatorFactoryProvider.get(), taskCalculatorFactoryProvider.get(), imageProvider.get(), avatarLoaderProvider.get(), cmProvider.get(), audioPlayerProvider.get(), syncRepositoryProvider.get(), syncInteractorProvider.get(), broadcasterProvider.get(), downloadHelperProvider.get());
  }

  /**
   * Static counterpart to the constructor that returns an equivalent factory, so code assembling
   * the graph can obtain one without calling the constructor directly.
   */
  public static TaskListPresenterFactory_Factory create(
      Provider<AccountKey> accountKeyProvider, Provider<CacheController> ccProvider,
      Provider<AccountController> acProvider,
      Provider<TaskListCalculatorFactory> taskListCalculatorFactoryProvider,
      Provider<TaskCalculatorFactory> taskCalculatorFactoryProvider,
      Provider<ImageProvider> imageProvider, Provider<AvatarLoader> avatarLoaderProvider,
      Provider<ConnectionManager> cmProvider, Provider<AudioPlayerController> audioPlayerProvider,
      Provider<SyncRepository> syncRepositoryProvider, Provider<SyncInteractor> syncInteractorProvider,
      Provider<Broadcaster> broadcasterProvider, Provider<DownloadHelper> downloadHelperProvider) {
    return new TaskListPresenterFactory_Factory(accountKeyProvider, ccProvider, acProvider, taskListCalculatorFactoryProvider, taskCalculatorFactoryProvider, imageProvider, avatarLoaderProvider, cmProvider, audioPlayerProvider, syncRepositoryProvider, syncInteractorProvider, broadcasterProvider, downloadHelperProvider);
  }

  /**
   * Builds the presenter factory straight from values that are already resolved, bypassing every
   * provider; get() also routes through here, so both paths construct it the same way.
   */
  public static TaskListPresenterFactory newInstance(AccountKey accountKey, CacheController cc,
      AccountController ac, TaskListCalculatorFactory taskListCalculatorFactory,
      TaskCalculatorFactory taskCalculatorFactory, ImageProvider imageProvider,
      AvatarLoader avatarLoader, ConnectionManager cm, AudioPlayerController audioPlayer,
      SyncRepository syncRepository, SyncInteractor syncInteractor, Broadcaster broadcaster,
      DownloadHelper downloadHelper) {
    return new TaskListPresenterFactory(accountKey, cc, ac, taskListCalculatorFactory, taskCalculatorFactory, imageProvider, avatarLoader, cm, audioPlayer, syncRepository, syncInteractor, broadcaster, downloadHelper);
  }
}
