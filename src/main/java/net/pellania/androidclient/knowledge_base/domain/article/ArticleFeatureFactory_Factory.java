/*
 * Supplies ArticleFeatureFactory instances through Dagger's Factory interface. Five providers are
 * stored at construction: store factory, knowledge base repository, account key, share manager and
 * person local store. Each get() reads all five once and passes the values, in that order, to
 * newInstance, which calls the ArticleFeatureFactory constructor. Results are not cached, so every
 * get() builds a fresh instance, and sharing of the dependencies is decided by the providers' own
 * scoping.
 */
package net.pellania.androidclient.knowledge_base.domain.article;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.common.ShareManager;
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.common.core.account.AccountKey;
import net.pellania.whitetea.core.StoreFactory;

public final class ArticleFeatureFactory_Factory implements Factory<ArticleFeatureFactory> {
  /**
   * Provider fields map one to one onto ArticleFeatureFactory constructor parameters and are read
   * again on each get().
   */
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<PersonLocalStore> personLocalStoreProvider;

  /**
   * Stores the providers without calling them, so dependency resolution is deferred until the
   * first get().
   */
  public ArticleFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider,
      Provider<AccountKey> accountKeyProvider, Provider<ShareManager> shareManagerProvider,
      Provider<PersonLocalStore> personLocalStoreProvider) {
    this.storeFactoryProvider = storeFactoryProvider;
    this.knowledgeBaseRepositoryProvider = knowledgeBaseRepositoryProvider;
    this.accountKeyProvider = accountKeyProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.personLocalStoreProvider = personLocalStoreProvider;
  }

  @Override
  public ArticleFeatureFactory get() {
    // Providers are read in parameter order; an exception from one stops the call before later
    // providers run.
    return newInstance(storeFactoryProvider.get(), knowledgeBaseRepositoryProvider.get(), accountKeyProvider.get(), shareManagerProvider.get(), personLocalStoreProvider.get());
  }

  /**
   * Static equivalent of the constructor; it creates a new factory and resolves nothing.
   */
  public static ArticleFeatureFactory_Factory create(
      Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider,
      Provider<AccountKey> accountKeyProvider, Provider<ShareManager> shareManagerProvider,
      Provider<PersonLocalStore> personLocalStoreProvider) {
    return new ArticleFeatureFactory_Factory(storeFactoryProvider, knowledgeBaseRepositoryProvider, accountKeyProvider, shareManagerProvider, personLocalStoreProvider);
  }

  /**
   * Direct construction from already resolved values, for callers that bypass the providers.
   */
  public static ArticleFeatureFactory newInstance(StoreFactory storeFactory,
      KnowledgeBaseRepository knowledgeBaseRepository, AccountKey accountKey,
      ShareManager shareManager, PersonLocalStore personLocalStore) {
    return new ArticleFeatureFactory(storeFactory, knowledgeBaseRepository, accountKey, shareManager, personLocalStore);
  }
}
