/*
 * Supplies TopicFeatureFactory instances through Dagger's Factory interface. It takes the same
 * five dependencies, in the same order, as ArticleFeatureFactory_Factory: store factory, knowledge
 * base repository, account key, share manager and person local store. The providers are stored at
 * construction and read once each per get() call, with the values forwarded to newInstance. No
 * result is cached, so each get() creates a separate TopicFeatureFactory, and any sharing of the
 * repository or stores comes from the providers themselves.
 */
package net.pellania.androidclient.knowledge_base.domain.topic;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.pellania.androidclient.common.ShareManager;
import net.pellania.androidclient.knowledge_base.KnowledgeBaseRepository;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.common.core.account.AccountKey;
import net.pellania.whitetea.core.StoreFactory;

public final class TopicFeatureFactory_Factory implements Factory<TopicFeatureFactory> {
  /**
   * Provider fields correspond one to one with TopicFeatureFactory constructor parameters and are
   * kept for the factory's lifetime.
   */
  private final Provider<StoreFactory> storeFactoryProvider;

  private final Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider;

  private final Provider<AccountKey> accountKeyProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<PersonLocalStore> personLocalStoreProvider;

  /**
   * Only assigns the providers; resolving any of the five dependencies waits until get().
   */
  public TopicFeatureFactory_Factory(Provider<StoreFactory> storeFactoryProvider,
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
  public TopicFeatureFactory get() {
    // Providers are read left to right; if one throws, the remaining providers are skipped and no
    // TopicFeatureFactory is created.
    return newInstance(storeFactoryProvider.get(), knowledgeBaseRepositoryProvider.get(), accountKeyProvider.get(), shareManagerProvider.get(), personLocalStoreProvider.get());
  }

  /**
   * Static equivalent of the constructor that wraps the same providers without calling them.
   */
  public static TopicFeatureFactory_Factory create(Provider<StoreFactory> storeFactoryProvider,
      Provider<KnowledgeBaseRepository> knowledgeBaseRepositoryProvider,
      Provider<AccountKey> accountKeyProvider, Provider<ShareManager> shareManagerProvider,
      Provider<PersonLocalStore> personLocalStoreProvider) {
    return new TopicFeatureFactory_Factory(storeFactoryProvider, knowledgeBaseRepositoryProvider, accountKeyProvider, shareManagerProvider, personLocalStoreProvider);
  }

  /**
   * Creates the feature factory from ready values; parameter order must match the
   * TopicFeatureFactory constructor.
   */
  public static TopicFeatureFactory newInstance(StoreFactory storeFactory,
      KnowledgeBaseRepository knowledgeBaseRepository, AccountKey accountKey,
      ShareManager shareManager, PersonLocalStore personLocalStore) {
    return new TopicFeatureFactory(storeFactory, knowledgeBaseRepository, accountKey, shareManager, personLocalStore);
  }
}
