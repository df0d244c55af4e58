package net.pellania.androidclient.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.SyncRepository;

/**
 * Dagger factory: each get() builds a new SyncUseCase for the account.
 */
public final class SyncUseCase_Factory implements Factory<SyncUseCase> {
  private final Provider<SyncRepository> syncRepositoryProvider;

  public SyncUseCase_Factory(Provider<SyncRepository> syncRepositoryProvider) {
    this.syncRepositoryProvider = syncRepositoryProvider;
  }

  @Override
  public SyncUseCase get() {
    return newInstance(syncRepositoryProvider.get());
  }

  public static SyncUseCase_Factory create(Provider<SyncRepository> syncRepositoryProvider) {
    return new SyncUseCase_Factory(syncRepositoryProvider);
  }

  public static SyncUseCase newInstance(SyncRepository syncRepository) {
    return new SyncUseCase(syncRepository);
  }
}
