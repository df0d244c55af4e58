/*
 * Supplies AccessFeatureFactory instances through Dagger's Factory interface from seven providers.
 * The account key, store factory, knowledge base repository, share manager, dispatchers, account
 * controller and cache controller providers are stored at construction and not touched until
 * get(). Each get() then reads every provider once, in constructor order, and forwards the values
 * to newInstance. This class does not cache the result, so every get() creates a separate
 * AccessFeatureFactory. Whether those instances share a repository or controllers depends on the
 * scoping of the providers passed in.
 */
package net.pellania.androidclient.knowledge_base.domain.access;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.common.ShareManager;
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.whitetea.core.StoreFactory;

public final class AccessFeatureFactory_Factory implements Factory<AccessFeatureFactory> {
  /**
   * Seven provider fields, one per AccessFeatureFactory constructor argument, all held for the
   * factory's lifetime.
   */
  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<StoreFactory> storeFactoryProvider;

  /**
   * Each get() call reads this provider, so an unscoped repository binding would give every
   * AccessFeatureFactory its own repository.
   */
  private final Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<AppDispatchers> appDispatchersProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<CacheController> cacheControllerProvider;

  /**
   * Only stores the providers; no dependency is resolved here, so creating this factory does not
   * require any of the seven values to exist yet.
   */
  public AccessFeatureFactory_Factory(Provider<AccountKey> accountKeyProvider,
      Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider,
      Provider<ShareManager> shareManagerProvider, Provider<AppDispatchers> appDispatchersProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<CacheController> cacheControllerProvider) {
    this.accountKeyProvider = accountKeyProvider;
    this.storeFactoryProvider = storeFactoryProvider;
    this.knowledgeBaseRepositoryProvider = knowledgeBaseRepositoryProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.appDispatchersProvider = appDispatchersProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.cacheControllerProvider = cacheControllerProvider;
  }

  @Override
  public AccessFeatureFactory get() {
    // Providers are read in order, account key first and cache controller last; if any provider
    // throws, the ones after it are never called and nothing is constructed.
    return newInstance(accountKeyProvider.get(), storeFactoryProvider.get(), knowledgeBaseRepositoryProvider.get(), shareManagerProvider.get(), appDispatchersProvider.get(), accountControllerProvider.get(), cacheControllerProvider.get());
  }

  /**
   * Static equivalent of the constructor, wrapping the same seven providers without querying them.
   */
  public static AccessFeatureFactory_Factory create(Provider<AccountKey> accountKeyProvider,
      Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider,
      Provider<ShareManager> shareManagerProvider, Provider<AppDispatchers> appDispatchersProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<CacheController> cacheControllerProvider) {
    return new AccessFeatureFactory_Factory(accountKeyProvider, storeFactoryProvider, knowledgeBaseRepositoryProvider, shareManagerProvider, appDispatchersProvider, accountControllerProvider, cacheControllerProvider);
  }

  /**
   * Constructs AccessFeatureFactory directly from resolved values; the parameter order here must
   * stay aligned with the AccessFeatureFactory constructor.
   */
  public static AccessFeatureFactory newInstance(AccountKey accountKey,
      StoreFactory storeFactory, KnowledgeBaseRepository knowledgeBaseRepository,
      ShareManager shareManager, AppDispatchers appDispatchers,
      AccountController accountController, CacheController cacheController) {
    return new AccessFeatureFactory(accountKey, storeFactory, knowledgeBaseRepository, shareManager, appDispatchers, accountController, cacheController);
  }
}
