/*
 * Dagger factory for SyncInteractor: it holds one provider per constructor dependency and, on each
 * get, pulls a value from every provider and passes them to newInstance.
 */
package net.pellania.androidclient.helpers;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public final class SyncInteractor_Factory implements Factory<SyncInteractor> {
  /**
   * Providers are kept rather than their values, so each get can resolve them afresh.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<CacheController> cacheControllerProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<SyncRepository> syncRepositoryProvider;

  private final Provider<Broadcaster> broadcasterProvider;

  public SyncInteractor_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> cacheControllerProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<SyncRepository> syncRepositoryProvider,
      Provider<Broadcaster> broadcasterProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.cacheControllerProvider = cacheControllerProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.broadcasterProvider = broadcasterProvider;
  }

  @Override
  public SyncInteractor get() {
    // Arguments follow the constructor's order; a new SyncInteractor is built on every call, and
    // whether the dependencies repeat depends on how each provider is scoped.
    return newInstance(accountKeyProvider.get(), cacheControllerProvider.get(), accountControllerProvider.get(), syncRepositoryProvider.get(), broadcasterProvider.get());
  }

  /**
   * Static entry point that only stores the providers; nothing is resolved until get.
   */
  public static SyncInteractor_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<CacheController> cacheControllerProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<SyncRepository> syncRepositoryProvider,
      Provider<Broadcaster> broadcasterProvider) {
    return new SyncInteractor_Factory(accountKeyProvider, cacheControllerProvider, accountControllerProvider, syncRepositoryProvider, broadcasterProvider);
  }

  /**
   * Builds an instance from ready values without any provider, for callers that already hold the
   * dependencies.
   */
  public static SyncInteractor newInstance(AccountKey accountKey,
      CacheController cacheController, AccountController accountController,
      SyncRepository syncRepository, Broadcaster broadcaster) {
    return new SyncInteractor(accountKey, cacheController, accountController, syncRepository, broadcaster);
  }
}
