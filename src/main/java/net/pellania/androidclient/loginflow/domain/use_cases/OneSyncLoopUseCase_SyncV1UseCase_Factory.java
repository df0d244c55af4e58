/*
 * Provider-backed factory for OneSyncLoopUseCase.SyncV1UseCase. get() draws a SyncUseCase and
 * AppDispatchers from their providers on each call and builds a new instance through newInstance.
 * create() only wraps the providers. newInstance can be called directly when both dependencies are
 * already at hand.
 */
package net.pellania.androidclient.loginflow.domain.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.androidclient.use_cases.SyncUseCase;

public final class OneSyncLoopUseCase_SyncV1UseCase_Factory implements Factory<OneSyncLoopUseCase.SyncV1UseCase> {
  private final Provider<SyncUseCase> syncUseCaseProvider;

  private final Provider<AppDispatchers> dispatchersProvider;

  public OneSyncLoopUseCase_SyncV1UseCase_Factory(Provider<SyncUseCase> syncUseCaseProvider,
      Provider<AppDispatchers> dispatchersProvider) {
    this.syncUseCaseProvider = syncUseCaseProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public OneSyncLoopUseCase.SyncV1UseCase get() {
    // The providers are queried at call time, not at construction, so each get() uses whatever
    // they return at that moment.
    return newInstance(syncUseCaseProvider.get(), dispatchersProvider.get());
  }

  public static OneSyncLoopUseCase_SyncV1UseCase_Factory create(
      Provider<SyncUseCase> syncUseCaseProvider, Provider<AppDispatchers> dispatchersProvider) {
    return new OneSyncLoopUseCase_SyncV1UseCase_Factory(syncUseCaseProvider, dispatchersProvider);
  }

  public static OneSyncLoopUseCase.SyncV1UseCase newInstance(SyncUseCase syncUseCase,
      AppDispatchers dispatchers) {
    return new OneSyncLoopUseCase.SyncV1UseCase(syncUseCase, dispatchers);
  }
}
