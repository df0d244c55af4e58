/*
 * Provider-backed factory for OneSyncLoopUseCase.SyncV2UseCase. get() draws a SyncRepository and
 * AppDispatchers from their providers on each call and builds a new instance through newInstance.
 * create() only wraps the providers. newInstance can be called directly when both dependencies are
 * already at hand.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;

public final class OneSyncLoopUseCase_SyncV2UseCase_Factory implements Factory<OneSyncLoopUseCase.SyncV2UseCase> {
  private final Provider<SyncRepository> syncRepositoryProvider;

  private final Provider<AppDispatchers> dispatchersProvider;

  public OneSyncLoopUseCase_SyncV2UseCase_Factory(Provider<SyncRepository> syncRepositoryProvider,
      Provider<AppDispatchers> dispatchersProvider) {
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public OneSyncLoopUseCase.SyncV2UseCase get() {
    // The providers are queried at call time, not at construction, so each get() uses whatever
    // they return at that moment.
    return newInstance(syncRepositoryProvider.get(), dispatchersProvider.get());
  }

  public static OneSyncLoopUseCase_SyncV2UseCase_Factory create(
      Provider<SyncRepository> syncRepositoryProvider,
      Provider<AppDispatchers> dispatchersProvider) {
    return new OneSyncLoopUseCase_SyncV2UseCase_Factory(syncRepositoryProvider, dispatchersProvider);
  }

  public static OneSyncLoopUseCase.SyncV2UseCase newInstance(SyncRepository syncRepository,
      AppDispatchers dispatchers) {
    return new OneSyncLoopUseCase.SyncV2UseCase(syncRepository, dispatchers);
  }
}
